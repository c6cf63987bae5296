/*
 * Each refresh request starts a new thread that runs a LoadHistoryTask, which reaches the chat
 * activity through this listener.
 */
package com.zaltetro.ui.activity;

import com.zaltetro.lib.ui.widgets.OnRefreshListener;

class LoadMoreListener implements
		com.zaltetro.lib.ui.widgets.OnRefreshListener {
	@Override
	public void onRefresh() {
		(new Thread(new LoadHistoryTask(this))).start();
	}

	LoadMoreListener(final MUCChatActivity activity) {
		chatActivity = activity;
	}

	final MUCChatActivity chatActivity;

}
