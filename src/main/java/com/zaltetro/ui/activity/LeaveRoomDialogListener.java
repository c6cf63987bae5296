/*
 * On confirmation, leaves the group room named by the profile's chatName, passed without the
 * domain suffix, then takes the profile screen back to the chat.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.gtalkssms.xmpp.MucManager;

//确认删除群聊天
class LeaveRoomDialogListener implements android.content.DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MucManager.leaveRoom(profileActivity.chatName);
		
		profileActivity.returnToChat();		
	}

	LeaveRoomDialogListener(final MUCProfileActivity activity) {
		profileActivity = activity;
	}
	
	final MUCProfileActivity profileActivity;
}
