package com.zaltetro.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast: the title, and the body on a second line when there is one.
 * MainService posts it to the UI thread.
 */
public class ToastRunnable implements Runnable {

	private final String title;
	private final String body;
	private final Context context;
	private final boolean longDuration;

	public ToastRunnable(String title, String body, Context context, boolean longDuration) {
		this.title = title;
		this.body = body;
		this.context = context;
		this.longDuration = longDuration;
	}

	@Override
	public void run() {
		// A null body shows the title alone; an empty body still adds a blank second line.
		String text = (body == null) ? title : title + "\n" + body;
		// Toast needs a thread with a Looper, which is why this runs on the UI thread.
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
