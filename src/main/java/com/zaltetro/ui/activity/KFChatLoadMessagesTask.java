/*
 * Loads one older page of stored messages into the chat list on pull-to-refresh, reaching
 * KFChatActivity through the history task's listener.
 */
package com.zaltetro.ui.activity;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.model.ChatMessage;

import java.util.ArrayList;
import java.util.Collections;

class KFChatLoadMessagesTask implements Runnable{
	
	final KFChatLoadHistoryTask task;
	
	KFChatLoadMessagesTask(KFChatLoadHistoryTask loadHistoryTask) {
		this.task = loadHistoryTask;
	}

    public void run() {
    	
    	// The offset advances before the query, so with offset 0 and page size 20 the query starts
    	// at offset 20 for 20 rows; it advances even when fewer rows come back.
    	task.listener.activity.m_Page_Offset += task.listener.activity.m_Page_Size;
    	ArrayList<ChatMessage> newMessages = task.listener.activity.messageStore.getMessages(task.listener.activity.m_UserName,task.listener.activity.m_Page_Offset,task.listener.activity.m_Page_Size);
    	for(int i=0;i<newMessages.size();i++){
    		//添加到List中
    		task.listener.activity.m_Messages.add(newMessages.get(i));
    	}
    	
    	// Sorting the whole list by ChatMessage's natural order puts the older page where it
    	// belongs rather than at the end.
    	Collections.sort(task.listener.activity.m_Messages);
    	
    	task.listener.activity.m_MessageAdapter.notifyDataSetChanged();

    	//必须要加,否则refresh label出现显示问题
    	task.listener.activity.m_MessageListView.setLastUpdated(ChatUtils.currentDateTime());
    	
    	task.listener.activity.m_MessageListView.setSelection(0);

    	
    }
}
