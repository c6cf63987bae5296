package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.ui.model.MucChatMessage;

class MessageDeleteListener implements android.content.DialogInterface.OnClickListener{
	private final int position;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The message is read before removal because its id (or, with none, its body) is needed for the store.
		MucChatMessage chatMessage = parent.chatActivity.messages.get(position);

		//删除数据库中的消息记录
		if (chatMessage.getId() != 0) parent.chatActivity.messageStore.deleteById(chatMessage.getId());
		else parent.chatActivity.messageStore.deleteNewest(parent.chatActivity.roomJid, chatMessage.getBody(), chatMessage.getDirection());
		parent.chatActivity.messages.remove(position);
		parent.chatActivity.messageAdapter.notifyDataSetChanged();
	}

	MessageDeleteListener(final MessageLongClickListener messageLongClickListener, final int position) {
		parent = messageLongClickListener;
		this.position = position;
	}
	
	final MessageLongClickListener parent;
}
