/*
 * Turns message broadcasts into rows of the open group chat screen. Each message broadcast falls
 * into one of three cases, chosen by sender, type and body. After any of the three, the room's
 * session is reset through sessionManager.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.media.LogUtil;
import com.zaltetro.ui.model.MucChatMessage;

class GroupMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 如果接收的 Action 是接收消息
		if (intent.getAction().equals("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED")) {
		    // The from and type extras must be present, because both are dereferenced below before
		    // any check.
		    String nick = intent.getStringExtra("nick");
		    String from = intent.getStringExtra("from");
		    String body = intent.getStringExtra("body");
		    String messageType = intent.getStringExtra("type");
			//voicelength
			String voiceLength = intent.getStringExtra("voicelength");

			LogUtil.debugLog("from:"+from);

			// Case one is a groupchat message from this user's own JID. It is added as type 1,
			// with no room or nick set and no blank-body check.
			if(from.equals(chatActivity.userManager.getJid())&&messageType.equals("groupchat")){
				MucChatMessage chatMessage = new MucChatMessage();
		        chatMessage.setTime(ChatUtils.currentDateTime());
		        chatMessage.setType(1);
		        chatMessage.setBody(body);
		        chatMessage.setVoiceLength(voiceLength);

		        //刷新chatMessages
		        chatActivity.messages.add(chatMessage);
		        //刷新聊天界面
		        chatActivity.messageAdapter.notifyDataSetChanged();
		         
		        //滚动屏幕到底部
		        chatActivity.messageListView.setSelection(chatActivity.messageListView.getCount() - 1);	
			}
			else if
				(
					StringUtils.parseName(chatActivity.roomJid).equals(from)
					&&messageType.equals("groupchat")
					&&body.trim().length()>0					
				)
			{
				chatActivity.titleView.setText(StringUtils.parseName(chatActivity.roomJid));
				
				MucChatMessage chatMessage = new MucChatMessage();
		        chatMessage.setTime(ChatUtils.currentDateTime());
				chatMessage.setRoom(chatActivity.roomJid);
		        chatMessage.setType(0);
		        chatMessage.setBody(body);
				//voicelength
				chatMessage.setVoiceLength(voiceLength);
				   //nick
				chatMessage.setNick(nick);
				
		        //刷新chatMessages
		        chatActivity.messages.add(chatMessage);
		        //刷新界面
		        chatActivity.messageAdapter.notifyDataSetChanged();
		         
		        //滚动屏幕到底部
		        chatActivity.messageListView.setSelection(chatActivity.messageListView.getCount() - 1);
		        ChatUtils.vibrateIfAllowed(chatActivity.getApplicationContext());
			}
			else
			{
		        // Case three covers everything else, including other rooms and blank bodies from
		        // this room. No row is added; the phone only vibrates and plays the sound.
		        ChatUtils.vibrateIfAllowed(chatActivity.getApplicationContext());
				ChatUtils.playNewMessageSound(chatActivity.getApplicationContext());
			}
			//标记该群会话为已读
			chatActivity.sessionManager.resetIfExists(chatActivity.roomJid);
		}
	}
	
	GroupMessageReceiver(final MUCChatActivity activity) {
		chatActivity = activity;
	}
	
	final MUCChatActivity chatActivity;
}
