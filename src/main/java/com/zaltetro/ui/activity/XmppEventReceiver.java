/*
 * Routes XMPP broadcasts to MainActivity by action string. Connection changes pass the new state
 * to updateConnectionStatus. New messages and transfer invites reload conversations, then vibrate
 * and play a sound, while accepted transfers only reload. Workgroup roster replies add a contact
 * to the roster store and to the sorted contact lists; the workgroup list reply is matched but
 * does nothing.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.util.Logger;
import com.zaltetro.util.RosterComparator;
import com.zaltetro.lib.media.ChatUtils;
import com.zaltetro.ui.model.RosterItem;

class XmppEventReceiver extends BroadcastReceiver{

	
	final MainActivity activity;
	
	XmppEventReceiver (MainActivity activity) {
			this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        
		if (action.equals("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED")) {
			// 当前连接状态改变
			activity.updateConnectionStatus(intent.getIntExtra("new_state", 0));
		} 
		else if (action.equals("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED")) {
			// 收到消息
			activity.loadConversations();
			// The alerts come after the reload, and the transfer-invite branch below repeats the
			// same three steps.
			ChatUtils.vibrateIfAllowed(activity);
			ChatUtils.playNewMessageSound(activity);
		}
		else if (action.equals("com.zaltetro.TRANSFER_CHAT_INVITE")) {
			Logger.d("ACTION_XMPP_TRANSFER_CHAT_INVITE");
			// 收到转接聊天邀请
			activity.loadConversations();
			ChatUtils.vibrateIfAllowed(activity);
			ChatUtils.playNewMessageSound(activity);
		}
		else if (action.equals("com.zaltetro.TRANSFER_CHAT_ACCEPT")) {
			Logger.d("ACTION_XMPP_TRANSFER_CHAT_ACCEPT");
			// 转接聊天已被接受
			activity.loadConversations();
		}
		else if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP")) {
			// 应答工作组列表
		}
		else if (action.equals("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER")) {
			// 应答工作组成员列表
	        String jid = intent.getStringExtra("rosterjid");
	        String nickname = intent.getStringExtra("nickname");
	        
	        Logger.d("jid:" + jid + " nickname:" + nickname);
	        
	        // The roster store gets the entry before the empty-name check, so a JID with no user
	        // part is still stored.
	        activity.rosterManager.add(jid, nickname, 0);

	        // parseName keeps the part before '@': 'a@host' gives 'a', while 'host' gives an empty
	        // name and skips the UI lists.
	        if (StringUtils.parseName(jid).trim().length()==0) {
	            return;
	        }

	        // The section letter is the JID's first character uppercased, so 'bob@host' gives 'B'.
	        RosterItem item = new RosterItem(jid.substring(0, 1).toUpperCase(), StringUtils.parseName(jid), nickname);
	        // A new item goes into both lists; an existing one is only replaced in contacts, and
	        // only when the search shows it, so allContacts keeps the first copy.
	        if (!activity.allContacts.contains(item)) {
	        	activity.contacts.add(item);
	        	activity.allContacts.add(item);
	        } else if (activity.contacts.remove(item)) {
	        	activity.contacts.add(item);
	        }
	        // Sorting after each insert keeps contacts in RosterComparator order for the adapter.
	        Collections.sort(activity.contacts, new RosterComparator());
	        
	        activity.contactAdapter.notifyDataSetChanged();
		}
	}
}
