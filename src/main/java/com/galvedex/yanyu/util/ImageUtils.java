/*
 * Writes bitmaps as PNG files into the app's private storage, reads them back by the same name,
 * and masks a bitmap to rounded corners. saveImage and getBitmap must be given the same name to
 * find the same file.
 */
package com.galvedex.yanyu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
	/**
	 * 保存图片到应用私有文件 name
	 */
	public static void saveImage(Context context, String name, Bitmap bitmap) throws IOException {
		FileOutputStream fos = context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} finally {
			// Closing in finally releases the file even when compress throws.
			fos.close();
		}
	}

	/**
	 * 读取 saveImage 保存的图片, 没有时为 null
	 */
	public static Bitmap getBitmap(Context context, String name) {
		try {
			// A missing file makes openFileInput throw, and the catch below turns that and any
			// read error into null.
			FileInputStream fis = context.openFileInput(name);
			try {
				// decodeStream itself gives null for data it cannot decode.
				return BitmapFactory.decodeStream(fis);
			} finally {
				fis.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 圆角图片, radius 为圆角半径(px)
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The rounded rectangle is drawn first as an opaque mask the same size as the source.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		// SRC_IN keeps source pixels only where the mask was drawn, so the mask must already be on
		// the canvas when the bitmap is drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		// The input bitmap is left untouched; the caller gets a new one.
		return output;
	}
}
