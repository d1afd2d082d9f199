/*
 * Shows a rotated photo on a SurfaceView, scaled so that its shorter side fills a centered circle,
 * and dims everything outside that circle. It can return the square under the circle as a new
 * bitmap. setBitmap stores a private copy and redraws. The surface callbacks redraw on create or
 * resize and recycle the copy when the surface is destroyed. Drawing and clipping share
 * getCircleSize and the central source square, so the saved image matches what the circle shows.
 */
package com.belsalin.e_parking.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 剪切头像的控件：显示转正后的图片，上面是剪切圆框；getClipImage返回圆框所在的正方形
 */
public class CirclView extends SurfaceView implements SurfaceHolder.Callback {

	private Bitmap bitmap;		//转正后的图片
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	public CirclView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public CirclView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public CirclView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getHolder().addCallback(this);
	}

	/**
	 * 设置要剪切的图片，degree为图片需要旋转的角度；这里保存一份副本，调用者可以回收原图
	 */
	public void setBitmap(Bitmap src, int degree) {
		// The previous copy is recycled first, so a null or already recycled src leaves the view
		// with no image at all.
		releaseBitmap();
		if (src == null || src.isRecycled()) {
			return;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
		// Bitmap.createBitmap can hand back the source itself when nothing changes, for example
		// degree 0 on an immutable bitmap. Copying then keeps this view's bitmap separate from the
		// caller's.
		if (rotated == src) {
			rotated = src.copy(Bitmap.Config.ARGB_8888, false);
		}
		bitmap = rotated;
		drawSurface();
	}

	/** 圆框的直径：控件短边的4/5，控件还没有大小时用图片的短边 */
	private int getCircleSize() {
		// A 1000x1500 view gives 1000*4/5 = 800 px. Before layout the width is 0, so the bitmap's
		// shorter side is used; with no bitmap either, the result stays 0.
		int size = Math.min(getWidth(), getHeight()) * 4 / 5;
		if (size <= 0 && bitmap != null) {
			size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		}
		return size;
	}

	/** 图片中间的正方形（缩放后正好盖住圆框） */
	private Rect getSourceSquare() {
		// A 1200x800 bitmap gives side 800, left 200, top 0: the central 800x800 square.
		// drawSurface scales the shorter side to the circle diameter and centers the image, so
		// this is exactly the area under the circle.
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - side) / 2;
		int top = (bitmap.getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	/**
	 * 返回圆框内的正方形图片（新的Bitmap），没有图片时返回null
	 */
	public Bitmap getClipImage() {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		// The result is size x size pixels at view scale, not at the source's resolution; the
		// source square is resampled into it.
		int size = getCircleSize();
		Bitmap clip = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(clip);
		canvas.drawBitmap(bitmap, getSourceSquare(), new Rect(0, 0, size, size), paint);
		return clip;
	}

	/** 在surface上画图片和圆框，surface还没有时不画 */
	private void drawSurface() {
		if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// lockCanvas returns null while no valid surface exists. Calls from setBitmap before
		// surfaceCreated therefore draw nothing and rely on the callbacks to draw later.
		Canvas canvas = getHolder().lockCanvas();
		if (canvas == null) {
			return;
		}
		try {
			int width = getWidth();
			int height = getHeight();
			float size = getCircleSize();
			// 图片按短边缩放到圆框大小，居中
			float scale = size / Math.min(bitmap.getWidth(), bitmap.getHeight());
			float bw = bitmap.getWidth() * scale;
			float bh = bitmap.getHeight() * scale;
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(bitmap, null, new RectF((width - bw) / 2, (height - bh) / 2,
					(width + bw) / 2, (height + bh) / 2), paint);
			// 圆框外面变暗
			Path path = new Path();
			// EVEN_ODD turns the circle into a hole in the rectangle, so only the area outside the
			// circle gets the translucent black fill.
			path.setFillType(Path.FillType.EVEN_ODD);
			path.addRect(0, 0, width, height, Path.Direction.CW);
			path.addCircle(width / 2f, height / 2f, size / 2, Path.Direction.CW);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawPath(path, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(3);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(width / 2f, height / 2f, size / 2, paint);
			// The shared paint is returned to fill mode with an opaque color, because the next
			// drawBitmap uses the paint's alpha.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
		} finally {
			// Posting in finally releases the surface lock even if a draw call throws.
			getHolder().unlockCanvasAndPost(canvas);
		}
	}

	private void releaseBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawSurface();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		drawSurface();
	}

	/**
	 * 释放图片
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, getClipImage returns null until setBitmap is called again, even if a new
		// surface is created.
		releaseBitmap();
	}
}
