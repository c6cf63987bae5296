/*
 * Deletes every stored message of the profile's group room when the dialog is clicked, whichever
 * button was pressed.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import com.zaltetro.db.RoomMessageStore;
import com.zaltetro.lib.media.ChatSender;

//确认清空群聊天记录
class ClearRecordsDialogListener implements android.content.DialogInterface.OnClickListener{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The store is keyed here by chatName plus conferenceDomainSuffix, which is the same
		// address that RoomInfoLoader builds.
		RoomMessageStore.getInstance(profileActivity.getApplicationContext()).deleteByRoom(profileActivity.chatName + ChatSender.conferenceDomainSuffix);
	}

	ClearRecordsDialogListener(final MUCProfileActivity activity) {
		super();
		profileActivity = activity;
	}
	
	final MUCProfileActivity profileActivity;
}
