/*
 * Binds a list of string-keyed maps to rows built from one layout, where from[i] names the map key
 * whose value fills the view with id to[i]. getView inflates a row only when no recycled view is
 * given and caches the looked-up views in a ViewHolder stored as the row's tag. Later binds reuse
 * those views. TextViews get the value's string form, and ImageViews load the value as an image
 * address through a freshly configured FinalBitmap. The context must be an Activity because the
 * inflater is taken from it.
 */
package com.belsalin.e_parking.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsalin.e_parking.mainactivity.PublicMethod;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

public class AllRecordListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list = null;
	private LayoutInflater inflater = null;
	private String[] from;// 需匹配的属性
	private int[] to;// 资源id
	private int layout;

	public AllRecordListAdapter(Context context, int layout,
			List<Map<String, Object>> list, String[] from, int[] to) {
		super();
		this.context = context;
		this.list = list;
		// Any Context that is not an Activity fails this cast with a ClassCastException.
		inflater = ((Activity) context).getLayoutInflater();
		this.from = from;
		this.to = to;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			// 根据自定义的Item布局加载布局
			holder = new ViewHolder();
			// The holder keeps only four views, so `to` may hold at most four ids or this loop
			// throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < to.length; i++) {
				holder.view[i] = convertView.findViewById(to[i]);
			}
			// 将holder与convertView绑定
			convertView.setTag(holder);// 通过setTag将convertView与holder绑定在一起
		} else {
			holder = (ViewHolder) convertView.getTag();// 得到ViewHolder对象
		}

		for (int i = 0; i < to.length; i++) {
			// Each key in `from` must map to a non-null value, since toString is called on it
			// directly.
			if (holder.view[i] instanceof TextView) {
				((TextView) holder.view[i]).setText(list.get(position)
						.get(from[i]).toString());
			} else if (holder.view[i] instanceof ImageView) {
				Log.e("ssssssssssssssssss", list.get(position).get(from[i])
						.toString());
				// A new FinalBitmap is created and configured for every image bind, and it must be
				// configured before display is called.
				FinalBitmap f = FinalBitmap.create(context);
				PublicMethod.configFinaBitmap(f);
				f.display(((ImageView) holder.view[i]), list.get(position)
						.get(from[i]).toString());
			}
		}
		return convertView;
	}

	static class ViewHolder {
		/**
		 * Fixed size of four caps how many views a row can bind.
		 */
		View[] view = new View[4];
	}

}
