/*
 * Dialog button handler that calls acceptTransferChat with the workgroup JID and session details,
 * replaces the stored session with a new visitor session, then reloads the list through
 * MainActivity, which the adapter's context must be.
 */
package com.zaltetro.ui.adapter;

import android.content.DialogInterface;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.ui.activity.MainActivity;
import com.zaltetro.ui.model.ChatItem;

import org.jivesoftware.smack.util.StringUtils;

class SessionTransferClickListener implements DialogInterface.OnClickListener {
	
	private final ChatItem session;

	final ConversationClickListener host;
	
	SessionTransferClickListener(ConversationClickListener host, ChatItem session) {
		
		this.host = host;
		this.session = session;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
    	ServiceLauncher.acceptTransferChat(this.host.adapter.accountStore.getWorkgroupJid(), this.session.getUsername(), this.session.getFromUser(), this.session.getMessage(), this.host.adapter.context);
    	
    	ChatSessionManager.getInstance(this.host.adapter.context).deleteById(this.session.getId());

    	// Smack's parseName and parseResource split the session JID, so visitor1@host/web saves
    	// name visitor1 and resource web under a fixed transfer label.
    	ChatSessionManager.getInstance(this.host.adapter.context).save(StringUtils.parseName(this.session.getUsername()), this.session.getMessage(), StringUtils.parseResource(this.session.getUsername()), "会话转移用户", "visitor");

    	((MainActivity)this.host.adapter.context).loadConversations();
		
	}

}
