/*
 * Binds a two-level list of group and child maps to row layouts through
 * SimpleExpandableListAdapter, using the from/to key-to-view-id arrays given to the constructor.
 * Each group row then gets an arrow image that shows whether that group is currently expanded.
 */
package com.belsalin.e_parking.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleExpandableListAdapter;

import com.belsalin.e_parking.R;
import com.belsalin.e_parking.view.MyExpandableListView;

import java.util.List;
import java.util.Map;

/**
 * 离线地图城市列表的adapter：按from/to把省份和城市的Map绑定到控件上
 */
public class ExpandableListAdapter extends SimpleExpandableListAdapter {

	public ExpandableListAdapter(Context context, MyExpandableListView listView,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The superclass inflates or reuses convertView and fills it from groupFrom/groupTo. The
		// arrow is set on every call, so a recycled row never keeps another group's arrow.
		View view = super.getGroupView(groupPosition, isExpanded, convertView, parent);
		// 展开/收起的箭头
		View image = view.findViewById(R.id.offlinemap_group_image);
		// This check also covers layouts without that id: findViewById then returns null and the
		// row is returned as the superclass built it.
		if (image instanceof ImageView) {
			((ImageView) image).setImageResource(isExpanded ? R.drawable.offlinemap_arrows_select
					: R.drawable.offlinemap_arrows_defult);
		}
		return view;
	}
}
