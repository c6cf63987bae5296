/*
 * Finishes the job-editing activity when the save thread posts what 1; any other message is
 * ignored.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

class VCardJobHandler extends Handler {

	final VCardChangeJobActivity activity;
	
	VCardJobHandler(VCardChangeJobActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
	
}
