/*
 * Sends the activity's nickname to VCardManager.setNickname off the UI thread, then posts an empty
 * message with what 1 so the handler can finish the activity.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.zaltetro.gtalkssms.xmpp.VCardManager;

class VCardNicknameSaveThread extends Thread {
    
	final VCardChangeNicknameActivity activity;

	private final Handler handler;
    
    VCardNicknameSaveThread(VCardChangeNicknameActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
		
    	VCardManager.setNickname(activity.nickname);
    	
		msg.what = 1;
		msg.obj = null;
		handler.sendMessage(msg);
    }

}
