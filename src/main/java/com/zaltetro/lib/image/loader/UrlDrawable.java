/*
 * A placeholder Drawable that draws nothing until HtmlImageGetter sets the inner drawable, then
 * draws that; alpha and color filter changes are ignored, and it always reports itself as
 * translucent.
 */
package com.zaltetro.lib.image.loader;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * 下载中的 <img> 占位，下载完成后画真正的图片。
 */
class UrlDrawable extends Drawable {

	/**
	 * Set on the main thread after the download; null means the image has not loaded yet.
	 */
	Drawable drawable;

	@Override
	public void draw(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
