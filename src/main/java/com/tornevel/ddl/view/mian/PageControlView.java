/*
 * Draws one dot per page. onScreenChange from the page strip sets the count and current page, and
 * each call redraws.
 */
package com.tornevel.ddl.view.mian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of the ScrollView it listens to, the current page's dot in white.
 */
public class PageControlView extends View implements ScrollView.OnScreenChangeListener {

	private int count;
	private int current;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PageControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void onScreenChange(int currentIndex, int size) {
		current = currentIndex;
		count = size;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height asks for four radii, 32 px at density 2, and the width takes what the parent
		// offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float gap = radius * 3;
		// x is the first dot's centre, chosen so the row is centred: width 200, radius 8, gap 24
		// and three dots give centres 76, 100 and 124. With count 0 nothing is drawn.
		float x = (getWidth() - gap * (count - 1)) / 2;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, radius, paint);
		}
	}
}
