/*
 * Loads one more page of stored group messages into the open chat. It then re-sorts the whole
 * list, refreshes the adapter and stamps the list's last-updated time.
 */
package com.zaltetro.ui.activity;

import java.util.ArrayList;
import java.util.Collections;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.model.MucChatMessage;

class LoadHistoryRunnable implements Runnable {

	@Override
	public void run() {
		// 显示历史信息

		//已经读取数据库中的记录数
		task.listener.chatActivity.pageOffset += task.listener.chatActivity.pageSize;	
		
        //从数据库中获取消息记录
        ArrayList dbMessages = task.listener.chatActivity.messageStore.getMessages(task.listener.chatActivity.roomJid, task.listener.chatActivity.pageOffset, task.listener.chatActivity.pageSize);
        for( int i=0;i<dbMessages.size();i++)
	    {
            task.listener.chatActivity.messages.add((MucChatMessage)dbMessages.get(i));
	    }
        
        // Older rows are appended after the newer ones, so the whole list is put back in the
        // messages' natural order before display.
        Collections.sort(task.listener.chatActivity.messages);
        
        task.listener.chatActivity.messageAdapter.notifyDataSetChanged();
        task.listener.chatActivity.messageListView.setLastUpdated(ChatUtils.currentDateTime());
	}

	LoadHistoryRunnable(final LoadHistoryTask task) {
		this.task = task;
	}

	final LoadHistoryTask task;
}
