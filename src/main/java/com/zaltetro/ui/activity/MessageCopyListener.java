/*
 * Copies the text of one group chat message to the system clipboard when the copy button is
 * pressed.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;

import com.zaltetro.ui.model.MucChatMessage;

class MessageCopyListener implements android.content.DialogInterface.OnClickListener{
	private final int position;
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index was fixed when the dialog was built, but the message is looked up only now, at
		// click time.
		MucChatMessage chatMessage = parent.chatActivity.messages.get(position);
		
        ClipboardManager clipboard = (ClipboardManager) parent.chatActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(chatMessage.getBody());
	}
	
	MessageCopyListener(final MessageLongClickListener messageLongClickListener, final int position) {
		parent = messageLongClickListener;
		this.position = position;
	}
	
	final MessageLongClickListener parent;
}
