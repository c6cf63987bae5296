/*
 * Calls the activity's fetchQuickReplies off the UI thread and posts the result unchanged, with
 * what 1, to the handler, which treats null as a failed load.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

class QuickReplyLoadThread extends Thread {
    
	final QuickReplyActivity activity;
	
    private final Handler handler;
    
    QuickReplyLoadThread(QuickReplyActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
		
		msg.obj = activity.fetchQuickReplies();
		
		msg.what = 1;
		
		handler.sendMessage(msg);
    }

}
