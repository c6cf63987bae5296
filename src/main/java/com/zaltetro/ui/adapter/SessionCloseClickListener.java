/*
 * Dialog button handler that calls rejectTransferChat with the host adapter's workgroup JID and
 * the session's username, sender and message, deletes the stored session by id, then reloads
 * MainActivity's list. Reloading last keeps the removed row off screen; the adapter's context must
 * be a MainActivity.
 */
package com.zaltetro.ui.adapter;

import android.content.DialogInterface;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.ui.activity.MainActivity;
import com.zaltetro.ui.model.ChatItem;

class SessionCloseClickListener implements DialogInterface.OnClickListener {
	private final ChatItem session;

	final ConversationClickListener host;
	
	SessionCloseClickListener(ConversationClickListener host, ChatItem session) {
		this.host = host;
		this.session = session;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		ServiceLauncher.rejectTransferChat(this.host.adapter.accountStore.getWorkgroupJid(), this.session.getUsername(), this.session.getFromUser(), this.session.getMessage(), this.host.adapter.context);

		ChatSessionManager.getInstance(this.host.adapter.context).deleteById(this.session.getId());

		((MainActivity)this.host.adapter.context).loadConversations();
		
	}

}
