package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the reply list and scrolls to the last row.
 */
class QuickReplyHandler extends Handler {

	final QuickReplyActivity activity;
	
	QuickReplyHandler(QuickReplyActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.adapter.notifyDataSetChanged();
			// On an empty list this selects -1.
			activity.listView.setSelection(activity.listView.getCount() - 1);
		}
	}
	
}
