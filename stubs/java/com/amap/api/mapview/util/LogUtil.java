// Outside code (map SDK, not on Maven Central): replacement holding only the members this project calls.
package com.amap.api.mapview.util;

import android.util.Log;

public class LogUtil
{
	public static void log(String tag, String msg, int code)
	{
		Log.e(tag, msg + " (" + code + ")");
	}
}
