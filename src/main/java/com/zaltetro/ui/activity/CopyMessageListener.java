/*
 * Copies a chat message's text to the system clipboard when Copy is chosen in the long-press
 * dialog. The message is looked up in the activity's list by the index captured when the dialog
 * was built, not by the message itself.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.zaltetro.ui.model.ChatMessage;

class CopyMessageListener implements DialogInterface.OnClickListener {

	final KFChatItemLongClickListener itemListener;
	private final int position;
	
	CopyMessageListener(KFChatItemLongClickListener kfChatItemLongClickListener, int position) {
		this.itemListener = kfChatItemLongClickListener;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		ChatMessage chatMessage = this.itemListener.activity.m_Messages.get(position);
		
		ClipboardManager cm = (ClipboardManager) this.itemListener.activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(chatMessage.getContent());

	}
	
}
