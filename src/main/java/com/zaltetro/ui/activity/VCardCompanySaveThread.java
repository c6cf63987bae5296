/*
 * Saves the activity's company field through VCardManager off the UI thread, then posts what 1
 * with no payload so the handler can finish the activity.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.VCardManager;

class VCardCompanySaveThread extends Thread {
    
	final VCardChangeComapnyActivity activity;

	private final Handler handler;
    
    VCardCompanySaveThread(VCardChangeComapnyActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
		
    	VCardManager.setCompany(activity.company);
    	
		msg.what = 1;
		msg.obj = null;
		handler.sendMessage(msg);
    }

}
