/*
 * Closes the company-editing activity once the save thread reports completion with what 1; other
 * codes are ignored.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

class VCardCompanyHandler extends Handler {

	final VCardChangeComapnyActivity activity;
	
	VCardCompanyHandler(VCardChangeComapnyActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.finish();
		}
	}
	
}
