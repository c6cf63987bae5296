/*
 * Fetches the blacklist from BlacklistManager on a background thread and posts it with what code 1
 * to the given handler, which BlacklistHandler matches to build the adapter on the UI thread.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.jivesoftware.smack.packet.PrivacyItem;

import com.zaltetro.gtalkssms.xmpp.BlacklistManager;

class BlacklistLoadThread extends Thread {
    
	final PersonalBlacklistActivity activity;
	
    private final Handler handler;
    
    BlacklistLoadThread(PersonalBlacklistActivity activity, Handler handler) {
        this.activity = activity;
    	this.handler = handler;
    }

    public void run() {
    	Message msg = new Message();
    	msg.what = 1;
		
    	List<PrivacyItem> blacklist = BlacklistManager.getBlacklist();
		
    	msg.obj = blacklist;
    	
		handler.sendMessage(msg);
    }

}
