/*
 * Holds one update record from the server: version code, version name, download URL and update
 * log. All are fixed by the constructor, since there are no setters.
 */
package com.zaltetro.util;

/**
 * 服务器返回的版本信息
 */
public class UpdateInfo {

	private int versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;

	public UpdateInfo(int versionCode, String versionName, String downloadUrl, String updateLog) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
		this.updateLog = updateLog;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}
}
