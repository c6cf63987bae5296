/*
 * On any dialog button, clears the messages of the chat screen held in KFChatActivity.instance, if
 * there is one. It then deletes the settings user's stored messages through MessageStore.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.db.MessageStore;

class ClearMessagesDialogListener implements android.content.DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(KFChatActivity.instance != null)
		{
			KFChatActivity.instance.clearMessages();
		}
		
		MessageStore.getInstance(settingsActivity.getApplicationContext()).deleteByName(settingsActivity.username);
	}

	ClearMessagesDialogListener(final KFSettingsActivity kfSettingsActivity) {
		settingsActivity = kfSettingsActivity;
	}
	
	final KFSettingsActivity settingsActivity;

}
