/*
 * Shows a fetched room's subject, description and occupant count on the profile screen. Only
 * messages with what equal to 1 are handled, and their obj must be a RoomInfo.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

import org.jivesoftware.smackx.muc.RoomInfo;

class RoomInfoHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			RoomInfo roomInfo = (RoomInfo) msg.obj;

			profileActivity.subjectView.setText(roomInfo.getSubject());
			profileActivity.descriptionView.setText(roomInfo.getDescription());
			// The count is turned into a String first, because setText with an int looks up a
			// resource id.
			profileActivity.occupantsView.setText(roomInfo.getOccupantsCount()
					+ "");
		}
	}

	RoomInfoHandler(final MUCProfileActivity activity) {
		profileActivity = activity;
	}

	final MUCProfileActivity profileActivity;

}
