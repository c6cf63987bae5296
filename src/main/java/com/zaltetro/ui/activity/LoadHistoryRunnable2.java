package com.zaltetro.ui.activity;

/**
 * 下拉刷新的后台线程，把读取历史记录交给界面线程的 KFChatLoadMessagesTask。
 */
class LoadHistoryRunnable2 implements Runnable {

	final KFChatPullRefreshListener listener;

	LoadHistoryRunnable2(KFChatPullRefreshListener kfChatPullRefreshListener) {
		this.listener = kfChatPullRefreshListener;
	}

	public void run() {
		listener.activity.handler.post(new KFChatLoadMessagesTask(this));
	}
}
