/*
 * Keeps one instance per process, tied to a file named "xmppStatus" in the app's files directory.
 * Creating the instance deletes that file if it exists. getStatus returns 1, and setStatus stores
 * nothing.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import java.io.File;

public class XmppStatusStore {
	private static XmppStatusStore instance;

	private File statusFile;

	private XmppStatusStore(Context context) {
		File filesDir = context.getFilesDir();
		this.statusFile = new File(filesDir, "xmppStatus");
		// Only a regular file is deleted. A directory with that name is left in place.
		if (this.statusFile.isFile()) {
			this.statusFile.delete();
		}
	}

	public static XmppStatusStore getInstance(Context context) {
		if (XmppStatusStore.instance == null) {
			XmppStatusStore.instance = new XmppStatusStore(context);
		}
		return XmppStatusStore.instance;
	}

	public int getStatus() {
		int status = 1;
		return status;

	}

	public void setStatus(int status) {
		Integer.toString(status);
	}
}
