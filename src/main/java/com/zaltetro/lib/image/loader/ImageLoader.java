/*
 * Shows network images in ImageViews and downloads files for HtmlImageGetter, using the same
 * LocalImageCache file for each URL. Downloads run on a shared pool of two threads, write to a
 * .tmp file, rename it into place, and then post a callback to the main looper. viewUrls remembers
 * the URL each ImageView asked for last, so a reused view is not given an image meant for its
 * earlier row.
 */
package com.zaltetro.lib.image.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.zaltetro.lib.media.SampledBitmapDecoder;
import com.zaltetro.lib.media.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 显示网络图片：先看缓存文件，没有则后台下载到同一个缓存文件再显示。
 */
public class ImageLoader {

	/**
	 * Shared by every loader and by HtmlImageGetter, so at most two downloads run at the same
	 * time.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(2);
	// 列表行会被复用，记下每个ImageView当前要显示的URL
	private static final Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private ImageFileCache fileCache;

	public ImageLoader(Context context) {
		fileCache = new LocalImageCache(context);
	}

	/**
	 * cacheOnly: show only what is cached, start no download.
	 */
	public void displayImage(final String url, final ImageView imageView, boolean cacheOnly) {
		// Recorded before the early return, so a view whose new URL cannot be cached still ignores
		// the download callback of its older URL.
		viewUrls.put(imageView, url);
		final File file = fileCache.getFile(url);
		if (file == null) {
			return;
		}
		if (file.exists()) {
			imageView.setImageBitmap(SampledBitmapDecoder.decodeSampledBitmap(file.getAbsolutePath()));
		} else if (!cacheOnly) {
			download(url, file, new Runnable() {
				public void run() {
					// Checked on the main thread once the download is done: if the view has since
					// been given another URL, this image is not shown in it.
					if (url.equals(viewUrls.get(imageView))) {
						imageView.setImageBitmap(SampledBitmapDecoder.decodeSampledBitmap(file.getAbsolutePath()));
					}
				}
			});
		}
	}

	/**
	 * Downloads url into file on a worker thread, then runs onDone on the UI thread if it worked.
	 */
	static void download(final String url, final File file, final Runnable onDone) {
		executor.execute(new Runnable() {
			public void run() {
				// The file is written under .tmp and renamed only after a full read, so a file
				// under the cache name is always a complete download and exists() is enough for
				// callers.
				File tmp = new File(file.getAbsolutePath() + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(tmp);
					byte[] buffer = new byte[8192];
					int count;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					is.close();
					conn.disconnect();
					// onDone runs only when the rename succeeds.
					if (tmp.renameTo(file)) {
						new Handler(Looper.getMainLooper()).post(onDone);
					}
				} catch (Exception e) {
					LogUtil.debugLog("download failed: " + url + " " + e);
					// On any error, the partial .tmp file is deleted and onDone is not run.
					tmp.delete();
				}
			}
		});
	}
}
