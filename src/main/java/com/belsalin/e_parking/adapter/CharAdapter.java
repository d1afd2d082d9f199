/*
 * Backs a city list that shows a letter header and a name under it, plus a name-prefix filter.
 * listFinal keeps the list given to the constructor, while listTrebds is what the rows show.
 * updateListView and the filter replace only listTrebds. getView shows the letter on a row only
 * when that row is the first one whose uppercased first letter matches its own, found through
 * getSectionForPosition and getPositionForSection. Filtering always searches listFinal and
 * publishes its result back into listTrebds.
 */
package com.belsalin.e_parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.mainactivity.PublicMethod;
import com.belsalin.e_parking.utils.CharModel;

import java.util.ArrayList;
import java.util.List;

public class CharAdapter extends BaseAdapter implements SectionIndexer,
		Filterable {

	private Context mContext;
	private List<CharModel> listTrebds = null;
	private List<CharModel> listFinal = null;

	public CharAdapter(Context context, List<CharModel> listtrebds) {
		this.listTrebds = listtrebds;
		// Both fields start as the same reference, and listFinal is never reassigned here, so
		// every filter starts from the constructor's list.
		this.listFinal = listTrebds;
		this.mContext = context;
	}

	/**
	 * listFinal is untouched, so a later filter searches the original list, not this one.
	 */
	public void updateListView(List<CharModel> list) {
		this.listTrebds = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listTrebds.size();
	}

	@Override
	public Object getItem(int position) {
		return listTrebds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		CharModel city = listTrebds.get(position);
		View mView;
		if (view == null) {
			mView = LayoutInflater.from(mContext).inflate(
					R.layout.citylist_item, null);
		} else {
			mView = view;
		}

		TextView alpha = (TextView) mView.findViewById(R.id.citylist_item_char);
		TextView name = (TextView) mView.findViewById(R.id.citylist_item_city);

		// The section is the char code of the uppercased first letter, e.g. "beijing" gives 'B'
		// (66). The row becomes a header when it is the first row whose code is 66.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(city.getCharLetters());
			// Setting a listener makes the letter view clickable, so taps on it are taken there
			// and do not reach the row.
			alpha.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else
			alpha.setVisibility(View.GONE);

		name.setText(city.getName());

		return mView;
	}

	/**
	 * This is a linear scan that returns the first matching index, or -1 when no row starts with
	 * that letter. An empty getCharLetters string makes charAt(0) throw.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < listTrebds.size(); i++) {
			char firstChar = listTrebds.get(i).getCharLetters().toUpperCase()
					.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public int getSectionForPosition(int position) {
		return listTrebds.get(position).getCharLetters().toUpperCase()
				.charAt(0);
	}

	public Object[] getSections() {
		return null;
	}

	private CityFilter cityFilter;

	@Override
	public Filter getFilter() {
		if (cityFilter == null) {
			cityFilter = new CityFilter();
		}
		return cityFilter;
	}

	private class CityFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence chars) {
			FilterResults results = new FilterResults();
			// Empty or null input restores the full original list.
			if (chars == null || chars.length() == 0) {
				// 输入的字符串不存在或长度为0则显示原有的listview
				results.values = listFinal;
				results.count = listFinal.size();
			} else {
				List<CharModel> mCityList = new ArrayList<CharModel>();
				for (CharModel cm : listFinal) {

					// This is a case-sensitive prefix match on the name.
					if (cm.getName()
							.startsWith(chars.toString())) {
						mCityList.add(cm);
					}
				}
				// When nothing matches, a toast is shown and the full list is kept, so filtering
				// never leaves the list empty unless listFinal itself is empty.
				if (mCityList.size() == 0) {
					PublicMethod.showToast(mContext, "没有搜索到该城市");
					results.values = listFinal;
					results.count = listFinal.size();
				} else {
					results.values = mCityList;
					results.count = mCityList.size();
				}
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			listTrebds = (List<CharModel>) results.values;
			// The count is zero only when the source list is empty, and in that case the views are
			// invalidated rather than refreshed.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
