package com.belsalin.e_parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 顶部悬停当前分组标题的ExpandableListView（离线地图城市列表）
 */
public class MyExpandableListView extends ExpandableListView {

	private View mHeaderView;		//悬停的分组标题
	private boolean mHeaderVisible = false;
	private int mHeaderGroup = -1;	//标题当前显示的分组
	private boolean mHeaderTouched = false;	//按在悬停的标题上

	public MyExpandableListView(Context context) {
		super(context);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mHeaderGroup = -1;
		setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		updateHeader();
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 第一个可见条目属于已展开的分组时，在顶部显示该分组的标题；下一个分组到达时把它顶上去
	 */
	private void updateHeader() {
		mHeaderVisible = false;
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (mHeaderView == null || adapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		long packed = getExpandableListPosition(first);
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		if (group < 0 || !isGroupExpanded(group)) {
			return;
		}
		if (group != mHeaderGroup) {
			adapter.getGroupView(group, true, mHeaderView, this);
			mHeaderGroup = group;
			mHeaderView.forceLayout();
		}
		int width = getWidth();
		if (mHeaderView.isLayoutRequested() || mHeaderView.getMeasuredWidth() != width) {
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
		}
		int height = mHeaderView.getMeasuredHeight();
		int top = 0;
		if (group + 1 < adapter.getGroupCount()) {
			int next = getFlatListPosition(getPackedPositionForGroup(group + 1)) - first;
			View nextView = getChildAt(next);
			if (nextView != null && nextView.getTop() < height) {
				top = nextView.getTop() - height;
			}
		}
		mHeaderView.layout(0, top, width, top + height);
		mHeaderVisible = true;
	}

	/**
	 * 点击悬停的标题时收起该分组，触摸不会传给它下面的条目
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& ev.getY() < mHeaderView.getBottom()) {
			mHeaderTouched = true;
		}
		if (mHeaderTouched) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHeaderTouched = false;
				if (action == MotionEvent.ACTION_UP && mHeaderVisible
						&& ev.getY() < mHeaderView.getBottom()) {
					int group = mHeaderGroup;
					collapseGroup(group);
					setSelectedGroup(group);
				}
			}
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
