/*
 * Turns a bitmap into a round avatar with ImageUtil.toRoundBitmap, draws a white ring on its edge
 * and wraps the result as a drawable for the given resources.
 */
package com.tornevel.ddl.view.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tornevel.ddl.util.ImageUtil;

/**
 * Makes round avatars with a white ring from square or oblong pictures (centre cut).
 */
public class AvatarDrawableFactory {

	private Resources resources;

	public AvatarDrawableFactory(Resources resources) {
		this.resources = resources;
	}

	public Drawable getBorderedRoundedAvatarDrawable(Bitmap bitmap) {
		Bitmap output = ImageUtil.toRoundBitmap(bitmap);
		float size = output.getWidth();
		// The ring is a thirtieth of the width but at least 2 px: 300 px gives 10, and 45 px gives
		// 2.
		float border = Math.max(2, size / 30f);
		Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(border);
		ring.setColor(Color.WHITE);
		// The radius is pulled in by half the stroke width so the whole ring stays inside the
		// bitmap.
		new Canvas(output).drawCircle(size / 2, size / 2, size / 2 - border / 2, ring);
		return new BitmapDrawable(resources, output);
	}
}
