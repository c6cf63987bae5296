package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.util.Logger;

class HistoryQueryReceiver extends BroadcastReceiver
{
	final HistoryActivity activity;
	
	HistoryQueryReceiver(HistoryActivity historyActivity) {
		this.activity = historyActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		 
        // Only this action is handled, and every other broadcast is ignored.
        if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY")){
        	
        	//接受xmpp消息
        	String userjid = intent.getStringExtra("userjid");
			String nickname = intent.getStringExtra("nickname");
			String timestamp = intent.getStringExtra("timestamp");
			
			// Missing extras come back from getStringExtra as null and are logged and stored as
			// null.
			Logger.d("userjid:"+userjid+" nickname:"+nickname+" timestamp:"+timestamp);
			
			//聊天记录显示界面
			ChatItem chatItem = new ChatItem();
			chatItem.setUserJid(StringUtils.parseName(userjid)); // messages are stored under the local part
			chatItem.setNickname(nickname);
			chatItem.setTimestamp(timestamp);
			
			// Each broadcast appends one row, with no check for duplicates, then refreshes the
			// adapter so the list shows it.
			activity.records.add(chatItem);
			activity.historyAdapter.notifyDataSetChanged();
		
	
		}
		
	}
}
