/*
 * On any dialog button, asks ServiceLauncher to request a rating for the chat's account and user,
 * with the chat activity as context.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.lib.service.ServiceLauncher;

class RateDialogListener implements android.content.DialogInterface.OnClickListener{
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		ServiceLauncher.requestRate(chatActivity.m_Account, chatActivity.m_UserName,chatActivity);
	}

	RateDialogListener(final KFChatActivity kfChatActivity) {
		chatActivity = kfChatActivity;
	}
	
	final KFChatActivity chatActivity;
	

}
