/*
 * Receives the blacklist loaded off the UI thread and installs it in the activity's list view,
 * storing both the list and its adapter back on the activity so later removals can edit them.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

import org.jivesoftware.smack.packet.PrivacyItem;

import com.zaltetro.ui.adapter.BlacklistAdapter;

class BlacklistHandler extends Handler {

	final PersonalBlacklistActivity activity;
	
	BlacklistHandler(PersonalBlacklistActivity activity) {
			this.activity = activity;
	}
	
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.blacklist = (List<PrivacyItem>) msg.obj;
			activity.adapter = new BlacklistAdapter(activity, activity.blacklist);
			activity.blackListView.setAdapter(activity.adapter);
		}
	}
	
}
