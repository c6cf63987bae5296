/*
 * Does no loading itself. It posts a LoadHistoryRunnable, given this task, to the chat activity's
 * handler, so the follow-up runs on that handler's thread.
 */
package com.zaltetro.ui.activity;

/**
 * 下拉加载历史消息：在后台线程中运行，再通过聊天界面的 handler 把 LoadHistoryRunnable 交给主线程。
 */
class LoadHistoryTask implements Runnable {

	@Override
	public void run() {
		listener.chatActivity.handler.post(new LoadHistoryRunnable(this));
	}

	LoadHistoryTask(final LoadMoreListener loadMoreListener) {
		listener = loadMoreListener;
	}

	final LoadMoreListener listener;
}
