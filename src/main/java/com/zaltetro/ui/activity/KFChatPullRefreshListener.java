/*
 * Pull-to-refresh callback for the chat list that hands the work to KFChatLoadHistoryTask, passing
 * itself so the task can reach the activity.
 */
package com.zaltetro.ui.activity;

import com.zaltetro.lib.ui.widgets.OnRefreshListener;

class KFChatPullRefreshListener implements OnRefreshListener {
	
	final KFChatActivity activity;
	
	KFChatPullRefreshListener(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}


	@Override
	public void onRefresh() {
		// Each refresh starts its own thread running KFChatLoadHistoryTask.
		new Thread(new KFChatLoadHistoryTask(this)).start();
	}

}
