package com.belsalin.e_parking.timeselect;

/**
 * Wheel changed listener interface.
 */
public interface OnWheelChangedListener {

	/**
	 * 回调方法 
	 * @param wheel 当前的wheel视图
	 * @param oldValue 老的值
	 * @param newValue 新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
	
}
