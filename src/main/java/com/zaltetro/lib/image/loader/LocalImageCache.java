/*
 * Maps a URL to a file in a fixed cache folder on external storage and creates the folder when
 * needed; it returns null when the URL is null or storage is not mounted.
 */
package com.zaltetro.lib.image.loader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 缓存在外存 ZalteTro/Picture/cache/ 下，文件名由URL得出，ImageLoader 和查看图片共用。
 */
public class LocalImageCache extends ImageFileCache {

	private Context context;

	public LocalImageCache(Context context) {
		this.context = context;
	}

	@Override
	public File getFile(String url) {
		if (url == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Picture/cache/");
		if (!dir.exists()) dir.mkdirs();
		String name = url.substring(url.lastIndexOf("/") + 1);
		// The name is the hex hashCode of the whole URL followed by its last path segment, so a
		// URL ending in /b.jpg becomes <hex>_b.jpg, and two URLs with the same last segment get
		// different files unless their hashes collide.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + name);
	}
}
