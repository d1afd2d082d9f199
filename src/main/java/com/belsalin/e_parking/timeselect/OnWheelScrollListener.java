package com.belsalin.e_parking.timeselect;

/**
 * Wheel scrolled listener interface.
 */
public interface OnWheelScrollListener {
	
	/**
	 * 当开始滚动的时候
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 当滚动结束的时候
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
	
}
