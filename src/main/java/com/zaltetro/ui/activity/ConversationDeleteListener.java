/*
 * Deletes the confirmed conversation from the conversation store by its JID, then drops it from
 * MainActivity's list and refreshes the adapter.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.ui.model.ChatItem;

class ConversationDeleteListener implements DialogInterface.OnClickListener {
    
	final ConversationLongClickListener listener;
    private final int position;
    ConversationDeleteListener(ConversationLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatItem chat = (ChatItem) listener.activity.conversationList.get(position);
    	
    	listener.activity.conversationManager.deleteByName(chat.getJid());
    	
    	// Removing by index after the store delete relies on the position still matching the item
    	// read above.
    	listener.activity.conversationList.remove(position);
    	listener.activity.conversationAdapter.notifyDataSetChanged();
	}

}
