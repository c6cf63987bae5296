/*
 * Opens an action dialog when a group chat message is long-pressed. Media-like messages get only
 * delete, through VoiceDeleteListener; other messages get copy and delete, through
 * MessageCopyListener and MessageDeleteListener. Each button listener is given this listener and
 * the adjusted index.
 */
package com.zaltetro.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zaltetro.ui.model.MucChatMessage;

class MessageLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	@Override
	public boolean onItemLongClick(
			AdapterView adapterview, View view, 
			int position, long id) {
		// The list position is treated as one past the index into messages, so a long press at
		// position 3 reads messages.get(2).
		position--;
		MucChatMessage chatMessage = chatActivity.messages.get(position);

		// A body that starts with "<img" or "zaltetro_location:", or ends in .amr, .jpg, .jpeg,
		// .png, .bmp or .gif, gets the delete-only dialog. The checks are case-sensitive, so
		// "PHOTO.JPG" still gets the copy button.
		if(chatMessage.getBody().startsWith("<img") || 
				chatMessage.getBody().startsWith("zaltetro_location:") 
				|| chatMessage.getBody().endsWith(".amr")  
				|| chatMessage.getBody().endsWith(".jpg")
				|| chatMessage.getBody().endsWith(".jpeg")
				|| chatMessage.getBody().endsWith(".png")
				|| chatMessage.getBody().endsWith(".bmp")
				|| chatMessage.getBody().endsWith(".gif")){
		    //表示要删除
		    AlertDialog dialog = new AlertDialog.Builder(chatActivity)
		        .setMessage(chatActivity.getString(R.string.zaltetro_please_choose_action))
		        .setPositiveButton(chatActivity.getString(R.string.zaltetro_delete), new VoiceDeleteListener(this, position))	          
		        .setNegativeButton(chatActivity.getString(R.string.zaltetro_cancel), null)
		        .create();
			dialog.show();
		}else{
		    //表示要删除或者具有复制功能
			AlertDialog dialog = new AlertDialog.Builder(chatActivity)
	        .setMessage(chatActivity.getString(R.string.zaltetro_please_choose_action))
	        .setPositiveButton(chatActivity.getString(R.string.zaltetro_copy), new MessageCopyListener(this, position))	          
	        .setNeutralButton(chatActivity.getString(R.string.zaltetro_delete), new MessageDeleteListener(this, position))
	        .setNegativeButton(chatActivity.getString(R.string.zaltetro_cancel), null)
	        .create();
			dialog.show();
		}
		
		// Returning false leaves the long press unconsumed.
		return false;
	}

	MessageLongClickListener(final MUCChatActivity activity) {
		super();
		chatActivity = activity;
	}
	
	final MUCChatActivity chatActivity;
}
