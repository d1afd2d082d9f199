/*
 * Feeds an expandable list of offline-map cities. Each group map supplies the "city", "size" and
 * "status" text, and each group's child maps carry an Integer "button_select" that sets the first
 * button's text, colour and enabled state. Both buttons get ManageOnclickListener instances
 * created as inner objects of the owning OffLineMapActivity. The first listener receives the group
 * position and button state, and the second receives only the group position. The group arrow
 * image follows the expanded state.
 */
package com.belsalin.e_parking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.two_level_activity.OffLineMapActivity;

import java.util.List;
import java.util.Map;

public class DownloadManageAdapter extends BaseExpandableListAdapter {

	List<Map<String, Object>> groupList = null;
	List<List<Map<String, Object>>> childList = null;
	Context context = null;
	OffLineMapActivity offACtivity=null;

	public DownloadManageAdapter(Context context,
			List<Map<String, Object>> grouplist,
			List<List<Map<String, Object>>> list) {
		super();
		this.groupList = grouplist;
		this.childList = list;
		this.context = context;
		// The context must be the OffLineMapActivity. Any other context throws a
		// ClassCastException, and the reference is needed to create the inner listeners.
		offACtivity= (OffLineMapActivity) context;
	}

	@Override
	public Object getChild(int groupPosition, int child) {
		return childList.get(groupPosition).get(child);
	}

	@Override
	public long getChildId(int arg0, int childPosition) {
		// The child position serves as the id. Because hasStableIds is false, ids need not survive
		// data changes.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int position) {
		return groupList.get(position);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int child, boolean arg2,
			View convertView, ViewGroup arg4) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.offlinemap_download_manage_child, null);
		}
		Button buttion1 = (Button) convertView
				.findViewById(R.id.offlinemap_manage_button1);
		Button buttion2 = (Button) convertView
				.findViewById(R.id.offlinemap_manage_button2);
		// Unboxing requires an Integer under "button_select". A missing key throws a
		// NullPointerException.
		int button_select = (Integer) childList.get(groupPosition).get(child)
				.get("button_select");
		// Values 1 and 2 show start and pause, 3 offers an update, and 4 shows the same update
		// text greyed out and disabled. Any other value leaves the button untouched, so a recycled
		// view keeps the previous row's text and state.
		switch (button_select) {
		case 1:// 下载
			buttion1.setText("开始下载");
			buttion1.setTextColor(context.getResources().getColor(R.color.black));
			buttion1.setEnabled(true);
			break;
		case 2:// 暂停
			buttion1.setText("暂停");
			buttion1.setTextColor(context.getResources().getColor(R.color.black));
			buttion1.setEnabled(true);
			break;

		case 3:// 可更新
			buttion1.setText("下载更新");
			buttion1.setTextColor(context.getResources().getColor(R.color.black));
			buttion1.setEnabled(true);
			break;
		case 4:// 不可更新
			buttion1.setText("下载更新");
			buttion1.setTextColor(context.getResources().getColor(R.color.gray_66));
			buttion1.setEnabled(false);
			break;

		default:
			break;
		}
		// Listeners are rebuilt on every bind so a recycled view never keeps an old group or
		// state. They receive the group position, not the child index.
		buttion1.setOnClickListener(offACtivity.new ManageOnclickListener(groupPosition,button_select));
		buttion2.setOnClickListener(offACtivity.new ManageOnclickListener(groupPosition));
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.offlinemap_download_manage_group, null);
		}
		TextView textview = (TextView) convertView
				.findViewById(R.id.offlinemap_manage_city);
		// The "city", "size" and "status" keys must be present and non-null, or toString throws.
		textview.setText(groupList.get(groupPosition).get("city").toString());
		TextView textview_size = (TextView) convertView
				.findViewById(R.id.offlinemap_manage_city_size);
		textview_size.setText(groupList.get(groupPosition).get("size").toString());
		TextView textview_status = (TextView) convertView
				.findViewById(R.id.offlinemap_manage_city_status);
		textview_status.setText(groupList.get(groupPosition).get("status").toString());

		ImageView image = (ImageView) convertView
				.findViewById(R.id.offlinemap_manage_image);
		// The arrow is reset on every bind because recycled group views may come from a row in the
		// other state.
		if (isExpanded) {
			image.setImageResource(R.drawable.offlinemap_arrows_select);
		} else {
			image.setImageResource(R.drawable.offlinemap_arrows_defult);
		}
		return convertView;
	}
}
