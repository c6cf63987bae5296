/*
 * Ensures a directory path exists, creating missing parent directories; a null path returns false
 * without touching the file system.
 */
package com.zaltetro.lib.logging;

import java.io.File;

public class DirUtil {

	private static final LogSettings settings = SettingsProvider.getLogSettings();

	public static boolean ensureDir(String dirPath) {
		if (dirPath == null) return false;
		
		File pathdir = new File(dirPath);
		if (pathdir.exists()) {
			return true;
		} else {
			return pathdir.mkdirs();
		}
	}	
}
