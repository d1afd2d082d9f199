/*
 * Converts dp to pixels, rounding half up: 10 dp at density 1.5 gives 10*1.5+0.5 = 15.5, which
 * becomes 15.
 */
package com.belsalin.e_parking.utils;

import android.content.Context;

/**
 * 系统相关工具
 */
public class SystemTools {

	/** dp转换为px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
