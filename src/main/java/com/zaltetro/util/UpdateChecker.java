package com.zaltetro.util;

import android.os.Handler;
import android.os.Message;

/**
 * Thread that fetches the version info and posts it to the reply handler.
 */
class UpdateChecker extends Thread {

	private final Handler		replyHandler;
	final UpdateManager		    owner;

	UpdateChecker(final UpdateManager owner,  final Handler replyHandler) {
		super();
		this.owner = owner;
		this.replyHandler = replyHandler;
	}

	/**
	 * Runs the fetch on this thread. The result goes back to replyHandler as msg.obj, with what
	 * set to 1.
	 */
	@Override
	public void run() {
		final Message msg = new Message();
		final UpdateInfo versionInfo = owner.fetchVersionInfo();
		msg.what = 1;
		msg.obj = versionInfo;
		replyHandler.sendMessage(msg);
	}
}
