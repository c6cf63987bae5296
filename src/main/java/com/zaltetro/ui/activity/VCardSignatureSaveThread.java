/*
 * Sends the activity's signature to VCardManager.setSignature off the UI thread, then posts an
 * empty message with what 1 so the handler can finish the activity.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.VCardManager;

class VCardSignatureSaveThread extends Thread {
    
	final VCardChangeSignatureActivity activity;

	private final Handler handler;
    
    VCardSignatureSaveThread(VCardChangeSignatureActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
		
    	VCardManager.setSignature(activity.signature);
    	
		msg.what = 1;
		msg.obj = null;
		handler.sendMessage(msg);
    }

}
