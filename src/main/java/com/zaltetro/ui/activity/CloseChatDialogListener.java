/*
 * Ends a conversation from its settings screen. It finishes the chat screen held in
 * KFChatActivity.instance, if any, then asks ServiceLauncher to close the session for this account
 * and user.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.lib.service.ServiceLauncher;

//确认退出
class CloseChatDialogListener implements android.content.DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(KFChatActivity.instance != null)
		{
			KFChatActivity.instance.finish();
		}		
		//关闭会话
		ServiceLauncher.closeSession(settingsActivity.settingsManager.getAccount(), settingsActivity.username, settingsActivity.getApplicationContext());
	}

	CloseChatDialogListener(final KFSettingsActivity kfSettingsActivity) {
		settingsActivity = kfSettingsActivity;
	}
	
	final KFSettingsActivity settingsActivity;

}
