package com.belsalin.e_parking.timeselect;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/** 获取Item的个数*/
	public int getItemsCount();
	
	/** 获取一个Item的值*/
	public String getItem(int index);
	
	/** 获取Item的最大长度*/
	public int getMaximumLength();
}
