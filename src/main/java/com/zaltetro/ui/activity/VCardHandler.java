package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.ui.model.VCardProfile;

/**
 * Shows the nickname from a vCard loaded by VCardLoadThread and keeps company, job and signature.
 */
class VCardHandler extends Handler {

	final PersonalVCardActivity activity;
	
	VCardHandler(PersonalVCardActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			VCardProfile loader = (VCardProfile) msg.obj;
			
			// load() runs on this handler's thread, after the background fetch has finished.
			loader.load();
			
			activity.nickname = loader.getNickname();
			activity.nicknameView.setText(activity.nickname);
			activity.company = loader.getCompany();
			activity.job = loader.getJob();
			activity.signature = loader.getSignature();
		}
	}
	
}
