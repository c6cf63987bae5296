package com.zaltetro.lib.image.loader;

import java.io.File;

/**
 * 图片文件缓存：一个URL对应一个本地文件。
 */
public abstract class ImageFileCache {

	/**
	 * The cache file for this URL (it may not exist yet), or null when there is none.
	 */
	public abstract File getFile(String url);
}
