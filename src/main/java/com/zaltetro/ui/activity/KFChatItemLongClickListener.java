/*
 * Offers actions for a long-pressed chat row. Media rows get only Delete, through
 * DeleteVoiceMessageListener: image tags, locations, or content ending in .amr, .jpg, .jpeg, .png,
 * .bmp or .gif. Other rows get Copy and Delete. Suffix checks are case-sensitive, so content
 * ending in .JPG counts as text.
 */
package com.zaltetro.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zaltetro.R;
import com.zaltetro.ui.model.ChatMessage;

class KFChatItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final KFChatActivity activity;
	
	KFChatItemLongClickListener(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		
		//position是从1开始
		int index = position - 1;
		
		// A press on position 3 reads m_Messages index 2, and that index is fixed into whichever
		// listener the dialog uses, so the list must not shift before a button is pressed.
		ChatMessage chatMessage = activity.m_Messages.get(index);
		if(chatMessage.getContent().startsWith("<img") || chatMessage.getContent().startsWith("zaltetro_location:") || chatMessage.getContent().endsWith(".amr")
				|| chatMessage.getContent().endsWith(".jpg") || chatMessage.getContent().endsWith(".jpeg") || chatMessage.getContent().endsWith(".png")
				|| chatMessage.getContent().endsWith(".bmp") || chatMessage.getContent().endsWith(".gif")){
			//图片、位置或语音消息, 只能删除
			new  AlertDialog.Builder(activity).setMessage(activity.getString(R.string.zaltetro_please_choose_action)).setPositiveButton(activity.getString(R.string.zaltetro_delete), new DeleteVoiceMessageListener(this,index)).setNegativeButton(activity.getString(R.string.zaltetro_cancel), null).create().show();
	
		}else{
			new  AlertDialog.Builder(activity).setMessage(activity.getString(R.string.zaltetro_please_choose_action)).setPositiveButton(activity.getString(R.string.zaltetro_copy), new CopyMessageListener(this,index)).setNeutralButton(activity.getString(R.string.zaltetro_delete), new DeleteMessageListener(this,index)).setNegativeButton(activity.getString(R.string.zaltetro_cancel), null).create().show();
		}
		
		return false;
	}
}
