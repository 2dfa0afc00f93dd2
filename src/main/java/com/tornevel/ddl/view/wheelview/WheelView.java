/*
 * Number picker drawn by hand. currentItem is the row in the middle band, and offset is how far
 * the wheel is turned beyond it. Touch moves and the Scroller fling both go through turn, which
 * moves whole rows into currentItem via setCurrentItem, where change listeners are told.
 * computeScroll settles on a whole row once the fling ends. The adapter must be set before
 * touching or setting an item.
 */
package com.tornevel.ddl.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel: the current item sits in the middle band with two neighbours above and below;
 * dragging or flinging turns it, and it settles on the nearest item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private String label = "";
	private int currentItem;
	/** Pixels the wheel is turned past currentItem, towards the following items when positive. */
	private float offset;
	private float lastY;
	private int lastScrollY;
	private final int itemHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocityTracker;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
		itemHeight = (int) (paint.getTextSize() * 2);
		scroller = new Scroller(context);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps currentItem inside the range of a shorter adapter.
		if (currentItem >= adapter.getItemsCount()) {
			currentItem = adapter.getItemsCount() - 1;
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		if (cyclic) {
			// A cyclic wheel wraps, so -1 with 10 items becomes 9; a non-cyclic wheel clamps to
			// its ends.
			index = (index % count + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// Listeners hear only real changes, not repeats of the same index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize((int) paint.measureText("0000" + label) * 2, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		paint.setColor(0x22000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null) {
			return;
		}
		int count = adapter.getItemsCount();
		float baseline = centerY - (paint.ascent() + paint.descent()) / 2;
		// Draws rows -3 to 3 around the current item, one beyond the visible five on each side, so
		// rows sliding in while the wheel is turned are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			String text = adapter.getItem(index) + (i == 0 ? label : "");
			canvas.drawText(text, getWidth() / 2f, baseline + i * itemHeight - offset, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive delta, which turns the wheel towards following
			// items.
			turn(lastY - event.getY());
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			lastScrollY = 0;
			// Flings from 0 with the velocity negated so its direction matches turn. computeScroll
			// feeds the fling in step by step through lastScrollY, up to 100 rows either way.
			scroller.fling(0, 0, 0, (int) -velocityTracker.getYVelocity(), 0, 0, -itemHeight * 100, itemHeight * 100);
			velocityTracker.recycle();
			velocityTracker = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			turn(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			invalidate();
		} else if (offset != 0 && velocityTracker == null) {
			// With no fling or touch active, a leftover offset snaps in one jump: more than half a
			// row goes on to the next item, otherwise the wheel goes back. With a row height of 80
			// and an offset of 50, turn gets 30, offset reaches 80 and becomes one step.
			turn(Math.abs(offset) > itemHeight / 2 ? Math.signum(offset) * itemHeight - offset : -offset);
			offset = 0;
			invalidate();
		}
	}

	private void turn(float dy) {
		offset += dy;
		// The int cast drops the fraction toward zero, so offset keeps its sign and stays under
		// one row. With a row height of 100, offset 30 plus 190 is 220, giving two steps with 20
		// left over.
		int steps = (int) (offset / itemHeight);
		if (steps != 0) {
			offset -= steps * itemHeight;
			setCurrentItem(currentItem + steps);
		}
		// A non-cyclic wheel at its first or last item cannot turn further out, and any fling
		// stops there.
		if (!cyclic && ((currentItem == 0 && offset < 0) || (currentItem == adapter.getItemsCount() - 1 && offset > 0))) {
			offset = 0;
			scroller.forceFinished(true);
		}
		invalidate();
	}
}
