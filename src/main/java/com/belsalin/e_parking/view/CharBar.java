/*
 * A vertical index bar that draws A–Z and # in equal slots and highlights the slot under the
 * finger. Each newly touched letter goes to a listener and to an optional overlay TextView.
 * Lifting or cancelling the touch clears the selection and hides the overlay. The letter array is
 * public and static, so all instances share it, and the slot math follows its length.
 */
package com.belsalin.e_parking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 城市列表右侧的字母检索条：A-Z 和 #
 */
public class CharBar extends View {

	public static String[] letters = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };

	private OnTouchLetterChangedListener onTouchLetterChangedListener;
	/**
	 * -1 means no touch in progress, and onDraw then skips the background tint.
	 */
	private int choose = -1;	//当前选中的字母
	private Paint paint = new Paint();
	private TextView mTextDialog;	//显示所点击的字母

	public interface OnTouchLetterChangedListener {
		public void onTouchLetter(String s);
	}

	public CharBar(Context context) {
		super(context);
	}

	public CharBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CharBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void SetDialog(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void SetOnTouchLetterChangedListener(OnTouchLetterChangedListener listener) {
		this.onTouchLetterChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content时宽度为24dp
		int width = (int) (24 * getResources().getDisplayMetrics().density);
		// getDefaultSize takes whatever height the parent offers.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (choose != -1) {
			canvas.drawColor(0x22000000);
		}
		int width = getWidth();
		// A height of 540 gives 20 px per letter.
		float singleHeight = (float) getHeight() / letters.length;
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text size is 70% of the smaller of the slot height and the bar width, so letters fit
		// either way.
		paint.setTextSize(Math.min(singleHeight * 0.7f, width * 0.7f));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0xff, 0x88, 0x00) : Color.DKGRAY);
			paint.setFakeBoldText(i == choose);
			// Uses ascent and descent to center each letter vertically in its slot.
			float y = singleHeight * i + (singleHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(letters[i], width / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		if (getHeight() <= 0) {
			return true;
		}
		// At y 205 on a height of 540 with 27 letters: 205/540*27 = 10.25, so index 10, "K".
		int index = (int) (event.getY() / getHeight() * letters.length);
		// Clamping maps drags above or below the bar to "A" or "#".
		index = Math.max(0, Math.min(letters.length - 1, index));
		// The listener and overlay update only when the slot changes, not on every move inside the
		// same slot.
		if (index != choose) {
			choose = index;
			if (onTouchLetterChangedListener != null) {
				onTouchLetterChangedListener.onTouchLetter(letters[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(letters[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
