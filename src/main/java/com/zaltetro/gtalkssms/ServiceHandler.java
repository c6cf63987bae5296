/*
 * Runs on the worker looper that MainService passes in. It hands each queued message back to
 * handleIntent as an intent plus start id, one at a time.
 */
package com.zaltetro.gtalkssms;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

	final MainService service;

	public ServiceHandler(final MainService service, final Looper looper) {
		super(looper);
		this.service = service;
	}

	@Override
	public void handleMessage(final Message msg) {
		service.handleIntent((Intent) msg.obj, msg.arg1);
	}
}
