/*
 * Paged horizontal container. Every child is measured at the container's full size and placed side
 * by side, and the scroll x picks which one shows. A drag past a quarter width, or
 * scrollToNextScreen, animates a Scroller to the new page and tells the listener, which
 * PageControlView uses for its dots. A tap without a drag calls MainActivity, so the context must
 * be that activity.
 */
package com.tornevel.ddl.view.mian;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.tornevel.ddl.activity.MainActivity;

/**
 * Horizontal strip of full-width pages (the main screen's ads): dragging or scrollToNextScreen moves
 * a page, a tap opens the page through MainActivity.scrollViewClick.
 */
public class ScrollView extends ViewGroup {

	public interface OnScreenChangeListener {
		void onScreenChange(int currentIndex, int size);
	}

	/** Number of pages; set after adding them, before initPageControlView. */
	public int tabSize;
	private int currentScreen;
	private float downX;
	private float lastX;
	private boolean dragging;
	private final int touchSlop;
	private final Scroller scroller;
	private OnScreenChangeListener onScreenChangeListener;

	public ScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(OnScreenChangeListener listener) {
		onScreenChangeListener = listener;
	}

	public void initPageControlView() {
		currentScreen = 0;
		scroller.forceFinished(true);
		scrollTo(0, 0);
		// The listener must be set before this call.
		onScreenChangeListener.onScreenChange(currentScreen, tabSize);
	}

	public void scrollToNextScreen() {
		if (tabSize > 0) {
			// Wraps to the first page after the last: with 3 pages, page 2 goes to 0.
			snapToScreen((currentScreen + 1) % tabSize);
		}
	}

	private void snapToScreen(int screen) {
		// Out-of-range targets are clamped, so a drag past the first or last page springs back to
		// it.
		currentScreen = Math.max(0, Math.min(tabSize - 1, screen));
		// Animates over 500 ms from the current scroll to the page's left edge, which is
		// currentScreen times the width. computeScroll applies each step.
		scroller.startScroll(getScrollX(), 0, currentScreen * getWidth() - getScrollX(), 0, 500);
		invalidate();
		if (onScreenChangeListener != null) {
			onScreenChangeListener.onScreenChange(currentScreen, tabSize);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans from i to i+1 widths, so page n shows when scroll x is n times the
			// width.
			child.layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		}
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (tabSize > 0) {
			((MainActivity) getContext()).scrollViewClick(currentScreen);
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(x - downX) > touchSlop) {
				dragging = true;
				// Once the move passes the touch slop, the parent may no longer intercept, so an
				// outer vertical scroller cannot take over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				scrollBy((int) (lastX - x), 0);
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				performClick();
			} else if (downX - x > getWidth() / 4) {
				snapToScreen(currentScreen + 1);
			} else if (x - downX > getWidth() / 4) {
				snapToScreen(currentScreen - 1);
			} else {
				snapToScreen(currentScreen);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			snapToScreen(currentScreen);
			break;
		}
		return true;
	}
}
