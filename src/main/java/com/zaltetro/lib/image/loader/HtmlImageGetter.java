/*
 * Supplies the images for <img> tags when Html.fromHtml builds text for a TextView. A file already
 * in the cache is decoded at once. Otherwise an empty UrlDrawable is returned while
 * ImageLoader.download fetches the file; when it arrives, the placeholder takes the decoded image
 * and the TextView's text is set again so the layout uses the new size.
 */
package com.zaltetro.lib.image.loader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.File;

/**
 * Html.fromHtml 的 <img> 图片：有缓存直接显示，否则先显示空白，下载到缓存后刷新TextView。
 */
public class HtmlImageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;
	private ImageFileCache fileCache;

	public HtmlImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
		this.fileCache = new LocalImageCache(context);
	}

	@Override
	public Drawable getDrawable(String source) {
		final File file = fileCache.getFile(source);
		// When there can be no cache file (a null source or no mounted external storage), the tag
		// gets no image.
		if (file == null) {
			return null;
		}
		if (file.exists()) {
			return loadDrawable(file);
		}
		final UrlDrawable urlDrawable = new UrlDrawable();
		ImageLoader.download(source, file, new Runnable() {
			public void run() {
				// This runs on the main looper, so the TextView can be touched here; if the file
				// fails to decode, the placeholder stays empty with zero bounds.
				urlDrawable.drawable = loadDrawable(file);
				if (urlDrawable.drawable != null) {
					urlDrawable.setBounds(urlDrawable.drawable.getBounds());
					// 重新设置文字使TextView按图片大小重新排版
					textView.setText(textView.getText());
				}
			}
		});
		return urlDrawable;
	}

	private Drawable loadDrawable(File file) {
		// decodeFile gives null for a file it cannot decode, and the check below turns that into a
		// null Drawable.
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));
		if (drawable.getBitmap() == null) {
			return null;
		}
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}
}
