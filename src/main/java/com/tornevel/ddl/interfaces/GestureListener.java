/*
 * Forwards every touch event to a GestureDetector and reports horizontal flings through the
 * abstract callbacks, whose return value becomes the fling's result.
 */
package com.tornevel.ddl.interfaces;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns a horizontal fling into left() (finger moved left) or right().
 */
public abstract class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	/**
	 * Measured in raw pixels, with no density scaling.
	 */
	private static final int MIN_DISTANCE = 50;
	private GestureDetector gestureDetector;

	public GestureListener(Context context) {
		gestureDetector = new GestureDetector(context, this);
	}

	public abstract boolean left();

	public abstract boolean right();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true on the down event lets the view keep receiving the rest of the gesture;
		// without it, a fling would never be reported.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dx = e2.getX() - e1.getX();
		// Example: dx = -80 with a vertical move of 30 calls left(); dx = 40, or dx = 60 with a
		// vertical move of 90, is ignored.
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		return dx < 0 ? left() : right();
	}
}
