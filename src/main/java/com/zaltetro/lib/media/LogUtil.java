/*
 * Writes debug logs tagged with the calling class and prefixed with the calling method's name.
 */
package com.zaltetro.lib.media;

import android.util.Log;

public class LogUtil {

	public static void debugLog(String content) {
		StackTraceElement[] stackTraceElements = (new Throwable()).getStackTrace();

		// Index 0 is debugLog itself, so index 1 is its caller.
		String logTag = stackTraceElements[1].getClassName();
		String logContent = "[" + stackTraceElements[1].getMethodName() + "] "
				+ content;
		
		Log.d(logTag, logContent);
	}
}
