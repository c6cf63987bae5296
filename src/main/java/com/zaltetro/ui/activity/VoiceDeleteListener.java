/*
 * Deletes one media message from a group chat. It removes the message from the store and from the
 * list, and for a voice message it also removes the file on disk.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import java.io.File;

import com.zaltetro.ui.model.MucChatMessage;

//确认删除语音文件
class VoiceDeleteListener implements android.content.DialogInterface.OnClickListener{
	private final int position;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The message is taken before it is removed from the list, because both the store call and
		// the file path need its fields.
		MucChatMessage chatMessage = parent.chatActivity.messages.get(position);

		//删除数据库中的消息记录
		if (chatMessage.getId() != 0) parent.chatActivity.messageStore.deleteById(chatMessage.getId());
		else parent.chatActivity.messageStore.deleteNewest(parent.chatActivity.roomJid, chatMessage.getBody(), chatMessage.getDirection());
		parent.chatActivity.messages.remove(position);
		parent.chatActivity.messageAdapter.notifyDataSetChanged();
		
		//要删除语音文件
		if(chatMessage.getBody().endsWith(".amr")){
			File file = new File(chatMessage.getBody());

			if(file.exists()){
				file.delete();
	        }
		}
	}

	VoiceDeleteListener(final MessageLongClickListener messageLongClickListener, final int position) {
		parent = messageLongClickListener;
		this.position = position;
	}
	
	final MessageLongClickListener parent;
}
