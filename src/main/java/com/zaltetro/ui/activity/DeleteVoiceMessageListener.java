/*
 * Deletes a media chat message chosen in the long-press dialog. The stored row goes first: by id,
 * or, when the id is zero, by the newest row matching user, text and direction. Then the list
 * entry at the captured index is removed and the adapter is refreshed.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.ui.model.ChatMessage;

import java.io.File;

class DeleteVoiceMessageListener implements DialogInterface.OnClickListener
{
	final KFChatItemLongClickListener itemListener;
	private final int position;
	
	
	DeleteVoiceMessageListener(KFChatItemLongClickListener kfChatItemLongClickListener, int position) {
		this.itemListener = kfChatItemLongClickListener;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		ChatMessage chatMessage = this.itemListener.activity.m_Messages.get(this.position);
		
		if (chatMessage.getId() != 0) this.itemListener.activity.messageStore.deleteById(chatMessage.getId());
		else this.itemListener.activity.messageStore.deleteNewest(this.itemListener.activity.m_UserName, chatMessage.getContent(), chatMessage.getDirection());
		this.itemListener.activity.m_Messages.remove(this.position);
		this.itemListener.activity.m_MessageAdapter.notifyDataSetChanged();
		//删除录音文件
		if(chatMessage.getContent().endsWith(".amr")){
			// Only content ending in .amr is treated as a file path and removed from disk; image
			// and location entries are only removed from the store and the list.
			File file = new File(chatMessage.getContent());
			if(file.exists()){
				file.delete();
			}
		}
		
	}

}
