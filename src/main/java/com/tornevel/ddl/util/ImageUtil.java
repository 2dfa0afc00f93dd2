/*
 * Bitmap helpers for the app's image work. They sample and crop file and video thumbnails, start
 * the system crop screen, shrink images to a maximum side and save one PNG file. The two masking
 * helpers share drawClipped, which draws the source through a rounded mask into a new bitmap.
 */
package com.tornevel.ddl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.tornevel.ddl.constant.Constant;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
	/** reSizeImage后的最大边长 */
	private static final int MAX_SIZE = 300;

	/** 按比例采样读取图片，再裁剪成width×height的缩略图 */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size, so no pixels are allocated before the sample rate is
		// chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		// Example: a 1200x800 file for a 200x200 thumbnail gives min(6, 4) = 4, so it decodes to
		// 300x200 before the center crop.
		int sample = Math.min(options.outWidth / width, options.outHeight / height);
		// A source smaller than the target gives 0, which is raised to 1, meaning no subsampling.
		options.inSampleSize = Math.max(sample, 1);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		// OPTIONS_RECYCLE_INPUT frees the intermediate decoded bitmap once the crop is made.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** kind: MediaStore.Video.Thumbnails.MINI_KIND 或 MICRO_KIND */
	public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/** 调用系统裁剪，按1:1裁成outputX×outputY，结果在data里返回 */
	public static void cropImage(Activity activity, Uri uri, int outputX, int outputY,
			int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		// With return-data set to true, the cropped image comes back as a bitmap in the result
		// intent, not as a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/** 等比缩小到最大边长不超过MAX_SIZE */
	public static Bitmap reSizeImage(Bitmap bitmap) {
		int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (max <= MAX_SIZE) {
			// Small images are returned as the same object, not a copy.
			return bitmap;
		}
		// Example: 600x400 has max 600, giving 600*300/600 = 300 by 400*300/600 = 200.
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIZE / max,
				bitmap.getHeight() * MAX_SIZE / max, true);
	}

	/** 保存到Constant.TEMP_PHOTO */
	public static void saveBitmap(Bitmap bitmap, Context context) throws IOException {
		// Each call overwrites the same file.
		FileOutputStream out = new FileOutputStream(Constant.TEMP_PHOTO);
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** 返回一张新的圆角图片，原图不变 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, int roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawClipped(output, bitmap, rect, rect, roundPx);
		return output;
	}

	/** 取中间的正方形，裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Example: a 400x300 bitmap gives size 300 and left 50, top 0, and a radius of 150 turns
		// the square into a full circle.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		drawClipped(output, bitmap, new Rect(left, top, left + size, top + size),
				new Rect(0, 0, size, size), size / 2f);
		return output;
	}

	private static void drawClipped(Bitmap output, Bitmap source, Rect src, Rect dst,
			float radius) {
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The rounded shape is drawn first as the mask; order matters, because SRC_IN keeps source
		// pixels only where this mask is already opaque.
		canvas.drawRoundRect(new RectF(dst), radius, radius, paint);
		// The output starts transparent, so everything outside the mask stays transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, src, dst, paint);
	}
}
