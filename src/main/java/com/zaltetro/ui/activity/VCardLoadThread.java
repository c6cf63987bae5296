/*
 * Loads the user's vCard profile through VCardManager away from the UI thread and posts it with
 * what 1; VCardHandler then loads it and copies nickname, company, job and signature into the
 * activity.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.VCardManager;
import com.zaltetro.ui.model.VCardProfile;

class VCardLoadThread extends Thread {
    
	final PersonalVCardActivity activity;
	
    private final Handler handler;
    
    VCardLoadThread(PersonalVCardActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
    	msg.what = 1;
    	
		// The handler dereferences this profile, so a null return would fail there.
		VCardProfile profile = VCardManager.getProfile();
    	msg.obj = profile;
		handler.sendMessage(msg);
    }

}
