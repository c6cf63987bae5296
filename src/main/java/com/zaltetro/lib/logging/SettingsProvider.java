/*
 * Lazily creates one shared LogSettings and resets its tag to "CommonLog" on every call.
 */
package com.zaltetro.lib.logging;

public class SettingsProvider {

	private static LogSettings instance = null;
	
	public static LogSettings getLogSettings() {
		if (instance == null) {
			instance = new LogSettings();
		}
		
		instance.setTag("CommonLog");
		
		return instance;
	}
}
