/*
 * Logs a debug line tagged with the calling class and method, which it reads from the stack.
 */
package com.zaltetro.util;

import android.util.Log;

public class Logger {

	public static void d(String msg) {
		StackTraceElement stack[] = (new Throwable()).getStackTrace();
		Log.d(stack[1].getClassName(), "[" + stack[1].getMethodName() + "] " + msg);
	}
}
