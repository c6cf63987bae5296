/*
 * Chooses where files live: the external storage root when its state is mounted, else a data
 * folder under the system data directory. Both roots end with a slash so callers can append
 * relative paths.
 */
package com.zaltetro.lib.logging;

import android.os.Environment;

public class StorageHelper {

	private static final LogSettings settings = SettingsProvider.getLogSettings();

	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static String getStorageRoot() {
		if (isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
	
}
