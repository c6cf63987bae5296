package com.zaltetro.util;

import android.util.Log;

public class Logger {

	public static void d(String str) {
		StackTraceElement e[] = (new Throwable()).getStackTrace();
		Log.d(e[1].getClassName(), "[" + e[1].getMethodName() + "] " + str);
	}
}
