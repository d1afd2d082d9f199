/*
 * View helpers. One slides a view in from, or out to, its own bottom edge. The other shows or
 * hides the children of a layout, except the one holding a given button, and keeps the folded
 * state in the button's tag.
 */
package com.belsalin.e_parking.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 界面动画
 */
public class MyAllAnimation {

	/**
	 * 底部信息栏从下方滑入（show为true）或滑出到下方，最终为VISIBLE或GONE
	 */
	public void bottonView(View view, boolean show) {
		int visibility = show ? View.VISIBLE : View.GONE;
		// The view is already in the target state, so no animation runs.
		if (view.getVisibility() == visibility) {
			return;
		}
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, show ? 1 : 0,
				Animation.RELATIVE_TO_SELF, show ? 0 : 1);
		animation.setDuration(300);
		view.startAnimation(animation);
		// 最终状态立即生效，动画中的View仍会被绘制
		view.setVisibility(visibility);
	}

	/**
	 * 收缩或展开地图上方的信息窗口，按钮的tag记录状态："unfold"展开，"fold"收缩。
	 * 收缩时隐藏不含该按钮的子View
	 */
	public void retractButton(Button button, LinearLayout layout) {
		// Any tag other than "unfold", including null, counts as folded, so the first call on an
		// untagged button expands the layout.
		boolean fold = "unfold".equals(button.getTag());
		for (int i = 0; i < layout.getChildCount(); i++) {
			View child = layout.getChildAt(i);
			if (!contains(child, button)) {
				child.setVisibility(fold ? View.GONE : View.VISIBLE);
			}
		}
		button.setTag(fold ? "fold" : "unfold");
	}

	private boolean contains(View parent, View view) {
		Object v = view;
		// Walks up from view through its parents. The loop ends at the root, whose parent is a
		// ViewParent but not a View.
		while (v instanceof View) {
			if (v == parent) {
				return true;
			}
			v = ((View) v).getParent();
		}
		return false;
	}
}
