/*
 * Writes the activity's job to the vCard through VCardManager on a background thread, then posts
 * an empty what 1 message so the handler closes the screen.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.VCardManager;

class VCardJobSaveThread extends Thread {
    
	final VCardChangeJobActivity activity;

	private final Handler handler;
    
    VCardJobSaveThread(VCardChangeJobActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
		
    	VCardManager.setJob(activity.job);
    	
		msg.what = 1;
		msg.obj = null;
		handler.sendMessage(msg);
    }

}
