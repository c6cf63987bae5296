/*
 * Feeds incoming chat broadcasts into the open KFChatActivity. A received message falls into one
 * of three cases: it is appended to m_Messages with the list scrolled to the end, or it is only
 * signalled by vibration and sound. In every case the conversation's unread state is reset
 * afterwards. Transfer broadcasts only show a toast naming the agent, and an accepted transfer
 * also closes the chat screen.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.lib.media.LogUtil;
import com.zaltetro.ui.model.ChatMessage;

import org.jivesoftware.smack.util.StringUtils;

class KFChatBroadcastReceiver extends BroadcastReceiver
{
	final KFChatActivity activity;
	
	KFChatBroadcastReceiver(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		 
        if (action.equals("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED")){
        	
        	//接受xmpp消息
        	String nickname = intent.getStringExtra("nickname");
			String from = intent.getStringExtra("from");
			// parseName keeps the part of the JID before '@', so "user@host/res" gives "user"; a room
			// member's private chat is keyed by the full room address instead.
			String fromName = StringUtils.parseName(from);
			// The recipient's short name, used only by the own-message test below.
			String other = intent.getStringExtra("other");
			String otherName = StringUtils.parseName(other);
			String body = intent.getStringExtra("body");
			String voicelength = intent.getStringExtra("voicelength");
			
			LogUtil.debugLog(from +" :"+fromName);
			// Own message: the sender equals this account's JID and the recipient's name matches
			// the open conversation, so it is shown as outgoing (direction 1) with no sender set.
			if(from.equals(activity.userManager.getJid()) && otherName.equals(activity.m_UserName)){
				//本人发出的消息
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setDate(ChatUtils.currentDateTime());
				chatMessage.setDirection(1);
				chatMessage.setContent(body);
				chatMessage.setVoiceLength(voicelength);
			
				activity.m_Messages.add(chatMessage);
				activity.m_MessageAdapter.notifyDataSetChanged();
				// Scrolls to the last row so the newly appended message is visible.
				activity.m_MessageListView.setSelection(activity.m_MessageListView.getCount() - 1);
        	
			}else if ((activity.m_UserName.equals(fromName) || activity.m_UserName.equals(from)) && body.trim().length() > 0){
				
				//对方发来的非空消息
			
				//更新页面
				activity.m_NickName = nickname;
				//更新title	    					
				activity.m_TitleView.setText(activity.m_NickName);
				
				//接收到消息
				ChatMessage chatMessage = new ChatMessage();
				// Message from the open conversation's peer with non-blank text, shown as
				// direction 0 after the broadcast nickname replaces the title. A blank body skips
				// this branch and falls through to the notify-only case, as does any message for
				// another conversation, so neither is ever added to the list.
				chatMessage.setDate(ChatUtils.currentDateTime());
				// The stored sender is the short name, even when the match was made on the full
				// address.
				chatMessage.setFrom(fromName);
				chatMessage.setDirection(0);
				chatMessage.setContent(body);
				chatMessage.setVoiceLength(voicelength);
				
				activity.m_Messages.add(chatMessage);
				activity.m_MessageAdapter.notifyDataSetChanged();
				activity.m_MessageListView.setSelection(activity.m_MessageListView.getCount() - 1);	
				
				//是否启动震动   					
				ChatUtils.vibrateIfAllowed(activity.getApplicationContext());
				
			}else{
				
				
				//是否启动震动   					
				ChatUtils.vibrateIfAllowed(activity.getApplicationContext());
				//是否启动声音   					
				ChatUtils.playNewMessageSound(activity.getApplicationContext());
			}
			
			//标记当前会话已读
			activity.sessionManager.resetIfExists(activity.m_UserName);
		
	
		}else if(action.equals("com.zaltetro.TRANSFER_CHAT_ACCEPT")){
			String agent = intent.getStringExtra("agent");
            Toast.makeText(activity.getApplicationContext(),StringUtils.parseName(agent)+"已经接受会话转移请求", Toast.LENGTH_SHORT).show();

			// After the accept toast the chat screen is finished; the invite, offline and reject
			// cases only show a toast.
			activity.finish();
		}else if(action.equals("com.zaltetro.TRANSFER_CHAT_INVITE")){
			String agent = intent.getStringExtra("agent");
            Toast.makeText(activity.getApplicationContext(),"接收到"+StringUtils.parseName(agent)+"的会话转移邀请", Toast.LENGTH_SHORT).show();

		}else if(action.equals("com.zaltetro.TRANSFER_CHAT_OFFLINE")){
			String agent = intent.getStringExtra("agent");
			Toast.makeText(activity.getApplicationContext(),"会话转移失败:"+StringUtils.parseName(agent)+"离线", Toast.LENGTH_SHORT).show();

		}else if(action.equals("com.zaltetro.TRANSFER_CHAT_REJECT")){
			String agent = intent.getStringExtra("agent");
			Toast.makeText(activity.getApplicationContext(),"会话转移失败:"+StringUtils.parseName(agent)+"拒绝", Toast.LENGTH_SHORT).show();

		}
	}
}
