/*
 * Decodes an image file downsampled by a power of two, so that it fits within the requested width
 * and height.
 */
package com.belsalin.e_parking.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageUtils {

	/**
	 * 按指定宽高压缩读取图片
	 */
	public static Bitmap mBitmapFactory(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 只读取图片大小
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (width > 0 && height > 0) {
			// The sample size doubles until both sides fit. Fitting 4000x3000 into 1000x1000: 2
			// gives 2000x1500, 4 gives 1000x750, so 4 is used. A zero or negative bound decodes at
			// full size.
			while (options.outWidth / inSampleSize > width
					|| options.outHeight / inSampleSize > height) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
