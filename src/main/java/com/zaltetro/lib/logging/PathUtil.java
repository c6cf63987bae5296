/*
 * Builds the app files directory path, "com.zaltetro/files/", under the storage root chosen by
 * StorageHelper.
 */
package com.zaltetro.lib.logging;

public class PathUtil {

	public static String getAppFilesPath() {
		if (StorageHelper.isExternalStorageMounted()) {
			return StorageHelper.getStorageRoot() + "com.zaltetro/files/";
		} else {
			return StorageHelper.getStorageRoot() + "com.zaltetro/files/";	
		}
	}
	
}
