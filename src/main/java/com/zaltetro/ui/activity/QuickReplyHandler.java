/*
 * Appends quick replies loaded off the UI thread to the activity's list, refreshes the adapter and
 * scrolls to the last row.
 */
package com.zaltetro.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.List;

class QuickReplyHandler extends Handler {

	final QuickReplyActivity activity;
	
	QuickReplyHandler(QuickReplyActivity activity) {
			this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// A failed load leaves the list empty and says so.
			if (msg.obj == null) {
				Toast.makeText(activity, "快捷回复加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.quickReplies.addAll((List) msg.obj);
			activity.adapter.notifyDataSetChanged();
			// Selecting count minus one shows the newest row; with 12 rows it selects index 11.
			activity.listView.setSelection(activity.listView.getCount() - 1);
		}
	}
	
}
