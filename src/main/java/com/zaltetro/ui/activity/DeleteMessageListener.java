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
	 * Deletes from storage by id first, then from the in-memory list by the index fixed when the
	 * dialog opened. The adapter is then refreshed so the row disappears.
	 */
	public void onClick(DialogInterface dialog, int which) {
		ChatMessage chatMessage = this.itemListener.activity.m_Messages.get(this.position);												
		this.itemListener.activity.messageStore.deleteById(chatMessage.getId());
		this.itemListener.activity.m_Messages.remove(this.position);
		this.itemListener.activity.m_MessageAdapter.notifyDataSetChanged();
	
	}

}
