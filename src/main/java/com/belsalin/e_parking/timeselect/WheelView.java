/*
 * A vertical picker that draws the items around currentItem and turns drags and flings into item
 * changes. During a scroll, scrollingOffset holds a sub-item pixel offset. doScroll folds each
 * whole item height of that offset into currentItem through setCurrent, which notifies change
 * listeners. startScrolling and finishScrolling bracket each gesture for scroll listeners. After
 * release, a fling or a short snap animation is driven by a Scroller, stepped about every 16 ms by
 * a main-looper Handler, and ends with the offset back at 0. Row height is twice textSize, so set
 * textSize before layout.
 */
package com.belsalin.e_parking.timeselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：上下拖动或快速滑动选择一项，选中项变化时通知OnWheelChangedListener
 */
public class WheelView extends View {

	/** 回正动画的时间 */
	private static final int SCROLL_DURATION = 300;

	/** 文字大小（像素） */
	public int textSize;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	/**
	 * The measured height fits this many rows. onDraw paints visibleItems/2+1 rows on each side of
	 * the center, 3 for 5, so partly scrolled rows are also filled in.
	 */
	private int visibleItems = 5;
	private boolean isCyclic = false;
	private String label;

	/**
	 * After each doScroll the offset stays strictly between -itemHeight and itemHeight.
	 */
	private int scrollingOffset = 0;	//滚动中的偏移，正数表示内容向下移动
	private boolean isScrollingPerformed = false;
	/**
	 * True while the snap animation runs. It tells scrollRunnable that a finished Scroller means
	 * the scroll is done, rather than that a snap should start.
	 */
	private boolean isJustifying = false;
	private float lastTouchY;
	/**
	 * The Scroller position at the previous step; scrollRunnable passes only the difference to
	 * doScroll.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		minFlingVelocity = vc.getScaledMinimumFlingVelocity();
		maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 换adapter时当前项超出新的范围则取最后一项
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// If the day wheel is on item 30 and gets a 30-item adapter, 30 >= 30, so it moves to 29
		// and listeners are notified. A smaller currentItem is kept. requestLayout is needed
		// because the width depends on the adapter's maximum length.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			setCurrent(adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Any running fling or snap is cancelled and the offset cleared first, so the new item is
		// drawn centered.
		stopScrolling();
		setCurrent(index);
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** 设置当前项（超出范围时循环取余或取两端），有变化就通知 */
	private void setCurrent(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (isCyclic) {
			// The double modulo handles negative indexes: -1 with 12 items gives ((-1 % 12) + 12)
			// % 12 = 11. Without cycling, -1 clamps to 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners fire only on a real change, so setting the same item again is silent.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		// A textSize of 48 gives 96 px rows, and five visible rows measure 480 px high.
		return textSize * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(textSize);
		// The width is the widest value plus one textSize of margin, and then the label plus a gap
		// of a quarter textSize.
		float width = getValueWidth() + textSize;
		if (label != null) {
			width += paint.measureText(label) + textSize / 4;
		}
		int height = getItemHeight() * visibleItems;
		setMeasuredDimension(
				resolveSize((int) width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/** 最长一项的宽度 */
	private float getValueWidth() {
		int length = adapter != null ? adapter.getMaximumLength() : 0;
		StringBuilder sb = new StringBuilder();
		// Measures a run of '0' as long as the longest label, at least one character;
		// four-character years give "0000".
		for (int i = 0; i < Math.max(length, 1); i++) {
			sb.append('0');
		}
		return paint.measureText(sb.toString());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int width = getWidth();
		int centerY = getHeight() / 2;
		paint.setTextSize(textSize);
		// 选中区域
		paint.setColor(0x11000000);
		// A highlight band one row tall, centered vertically, marks the selected row.
		canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, paint);
		paint.setColor(0xffcccccc);
		canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, paint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		float labelWidth = label != null ? paint.measureText(label) + textSize / 4 : 0;
		float x = (width - labelWidth) / 2;
		// Because ascent is negative, -(ascent+descent)/2 shifts the baseline down by half the
		// glyph height, which centers the text on y.
		float textOffset = -(paint.ascent() + paint.descent()) / 2;
		int count = adapter.getItemsCount();
		int half = visibleItems / 2 + 1;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// With i = 1, itemHeight 96 and scrollingOffset 20, y = centerY + 116.
			float y = centerY + i * itemHeight + scrollingOffset;
			float distance = Math.abs(y - centerY) / itemHeight;
			// Alpha drops by 70 for each row of distance: one row away gives 185, two give 115,
			// three give 45. Rows closer than half a row use the darker color.
			int alpha = (int) Math.max(0, 255 - distance * 70);
			paint.setColor(distance < 0.5f ? 0xff333333 : 0xff999999);
			paint.setAlpha(alpha);
			canvas.drawText(text, x, y + textOffset, paint);
		}
		if (label != null) {
			paint.setColor(0xff333333);
			paint.setTextAlign(Paint.Align.LEFT);
			// The label sits just right of the widest value, which is itself centered at x.
			canvas.drawText(label, x + getValueWidth() / 2 + textSize / 4, centerY + textOffset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are still consumed when there is no adapter, no items or the view is disabled,
		// but nothing scrolls.
		if (adapter == null || adapter.getItemsCount() == 0 || !isEnabled()) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops scrolling parents from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A new touch halts any fling or snap where it is, and the drag continues from the
			// current offset.
			scroller.forceFinished(true);
			handler.removeCallbacks(scrollRunnable);
			isJustifying = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				// lastTouchY advances by the integer delta instead of jumping to event.getY(), so
				// fractional pixels carry into the next move.
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, capped at the system maximum; the tracker is
			// released right after.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocityY = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				lastScrollY = 0;
				// The fling starts at 0 with a very wide range. scrollRunnable turns scroller
				// positions into deltas, so only the distance travelled matters.
				scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				handler.post(scrollRunnable);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 滚动delta像素，每过一项的高度当前项就变一次；不循环时到两端就停住，返回true
	 */
	private boolean doScroll(int delta) {
		int count = adapter.getItemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Java division truncates toward zero: offset 250 with row height 96 gives steps 2, pos
		// currentItem-2 and a remainder of 58. A positive offset moves toward earlier items.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		int offset = scrollingOffset - steps * itemHeight;
		boolean edge = false;
		if (!isCyclic) {
			// Without cycling, moving past the first item, or dragging down while on it, pins the
			// wheel to 0 and clears the offset. Returning true makes scrollRunnable stop a fling.
			if (pos < 0 || (pos == 0 && offset > 0)) {
				pos = 0;
				edge = true;
			} else if (pos >= count - 1 && (pos > count - 1 || offset < 0)) {
				pos = count - 1;
				edge = true;
			}
		}
		scrollingOffset = edge ? 0 : offset;
		setCurrent(pos);
		invalidate();
		return edge;
	}

	/** 滚动结束后回正到最近的一项 */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int target = 0;
		// Snaps to the nearer row boundary. With row height 96, offset 30 goes back to 0, while
		// offset 60 goes on to 96, which doScroll turns into the previous item with offset 0.
		if (Math.abs(offset) > itemHeight / 2) {
			target = offset > 0 ? itemHeight : -itemHeight;
		}
		// Nothing to animate when the row is already aligned; the scroll is simply reported as
		// finished.
		if (target == offset) {
			finishScrolling();
			return;
		}
		isJustifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target - offset, SCROLL_DURATION);
		handler.post(scrollRunnable);
	}

	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset advances the scroller by elapsed time. Feeding differences means
			// doScroll sees the same kind of increments as during a drag.
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				int delta = currY - lastScrollY;
				lastScrollY = currY;
				if (delta != 0 && doScroll(delta)) {
					scroller.forceFinished(true);
				}
			}
			// The runnable reposts about every 16 ms until the scroller finishes. A finished fling
			// chains into justify; a finished snap clears the leftover offset and reports the end
			// of scrolling.
			if (!scroller.isFinished()) {
				handler.postDelayed(this, 16);
			} else if (!isJustifying) {
				justify();
			} else {
				isJustifying = false;
				scrollingOffset = 0;
				finishScrolling();
			}
		}
	};

	private void startScrolling() {
		// Scroll listeners get one start per gesture, even though ACTION_MOVE calls this
		// repeatedly.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Used by setCurrentItem. finishScrolling notifies listeners only if a scroll was in progress,
	 * but it always redraws.
	 */
	private void stopScrolling() {
		scroller.forceFinished(true);
		handler.removeCallbacks(scrollRunnable);
		isJustifying = false;
		scrollingOffset = 0;
		finishScrolling();
	}
}
