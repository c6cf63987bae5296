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
			VCardProfile profile = (VCardProfile) msg.obj;
			
			// load() runs on this handler's thread, after the background fetch has finished.
			profile.load();
			
			activity.nickname = profile.getNickname();
			activity.nicknameView.setText(activity.nickname);
			activity.company = profile.getCompany();
			activity.job = profile.getJob();
			activity.signature = profile.getSignature();
		}
	}
	
}
