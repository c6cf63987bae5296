/*
 * Closes the signature-editing activity once its save thread reports completion with what 1; other
 * codes do nothing.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

class VCardSignatureHandler extends Handler {

	final VCardChangeSignatureActivity activity;
	
	VCardSignatureHandler(VCardChangeSignatureActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
	
}
