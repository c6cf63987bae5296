/*
 * Does no loading itself. It posts a KFChatLoadMessagesTask, which keeps this task, to the chat
 * activity's handler.
 */
package com.zaltetro.ui.activity;

/**
 * 下拉刷新的后台线程，把读取历史记录交给界面线程的 KFChatLoadMessagesTask。
 */
class KFChatLoadHistoryTask implements Runnable {

	final KFChatPullRefreshListener listener;

	KFChatLoadHistoryTask(KFChatPullRefreshListener kfChatPullRefreshListener) {
		this.listener = kfChatPullRefreshListener;
	}

	public void run() {
		listener.activity.handler.post(new KFChatLoadMessagesTask(this));
	}
}
