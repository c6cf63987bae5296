/*
 * Loads bitmaps from files and rescales them to exact pixel sizes. loadScaledBitmap chains
 * loadBitmap, which decodes with default options through decodeFile, into scaleBitmap. A failed
 * load yields null, which scaleBitmap passes through unchanged.
 */
package com.zaltetro.lib.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapUtil {

	/**
	 * @param bitmap
	 * @param newWidth
	 *            新的宽
	 * @param newHeight
	 *            新的高
	 * @Description:放大缩小图片
	 * @return Bitmap
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		Bitmap resizeBmp = null;
		if (bitmap != null) {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();

			Matrix matrix = new Matrix();
			// Each axis scales independently, so the aspect ratio is not kept: 200x100 to 50x50
			// gives factors 0.25 and 0.5.
			matrix.postScale(newWidth / (float) bmpWidth, newHeight
					/ (float) bmpHeight);

			// The true flag requests filtered scaling, smoothing the resampled pixels.
			resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight,
					matrix, true);
		}
		return resizeBmp;
	}

	public static Bitmap loadBitmap(String filePath) {
		return BitmapUtil.decodeFile(filePath, null);
	}

	public static Bitmap loadScaledBitmap(String filePath, int newWidth,
			int newHeight) {

		Bitmap bmp = BitmapUtil.loadBitmap(filePath);

		return scaleBitmap(bmp, newWidth, newHeight);
	}

	public static Bitmap decodeFile(String filePath, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		FileInputStream fis = null;
		// A missing file or running out of memory while decoding is printed and leaves the result
		// null instead of throwing.
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception e) {
				;
			}
		}
		return bitmap;
	}
}
