package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.ui.model.ChatMessage;

class DeleteMessageListener implements DialogInterface.OnClickListener {
	
	final KFChatItemLongClickListener itemListener;
	private final int position;
	
	DeleteMessageListener(KFChatItemLongClickListener kfChatItemLongClickListener, int position) {
		this.itemListener = kfChatItemLongClickListener;
		this.position = position;
	}

	/**
	 * Deletes from storage first (by id; a line built while the screen was open has none, so by its
	 * text and direction), then from the in-memory list by the index fixed when the
	 * dialog opened. The adapter is then refreshed so the row disappears.
	 */
	public void onClick(DialogInterface dialog, int which) {
		ChatMessage chatMessage = this.itemListener.activity.m_Messages.get(this.position);												
		if (chatMessage.getId() != 0) this.itemListener.activity.messageStore.deleteById(chatMessage.getId());
		else this.itemListener.activity.messageStore.deleteNewest(this.itemListener.activity.m_UserName, chatMessage.getContent(), chatMessage.getDirection());
		this.itemListener.activity.m_Messages.remove(this.position);
		this.itemListener.activity.m_MessageAdapter.notifyDataSetChanged();
	
	}

}
