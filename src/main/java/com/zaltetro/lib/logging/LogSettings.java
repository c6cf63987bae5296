/*
 * Holds logging settings: a process-wide level and enabled flag, plus a per-instance tag.
 */
package com.zaltetro.lib.logging;

import android.util.Log;

public class LogSettings {

	public static int level = Log.VERBOSE;
	public static boolean enabled = true;

	private String tag = "CommonLog";

	public void setTag(String tag) {
		this.tag = tag;
	}
}
