/*
 * Reads workgroup extensions from incoming messages and turns each one into an app broadcast. The
 * three extension checks are independent, so a message carrying several of them produces several
 * broadcasts. Finding query-workgroup also saves the workgroup address and joins the account's own
 * room. That join uses MucManager's connection and settings, so MucManager must already be set up.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.util.IntentHelper;
import com.zaltetro.util.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class WorkgroupQueryListener implements PacketListener {

	private Context context;
	private AccountStore appConfig;

	public WorkgroupQueryListener(Context context) {

		this.context = context;

		this.appConfig = AccountStore.getInstance(context);
	}

	@Override
	public void processPacket(Packet packet) {

		Message message = (Message) packet;

		Logger.d(message.toXML());

		// getExtension returns null when the element is absent, which skips the block; the cast
		// expects the extension to have been parsed as a DefaultPacketExtension.
		DefaultPacketExtension queryWorkGroup = (DefaultPacketExtension) message
				.getExtension("query-workgroup",
						IntentHelper.NS_WORKGROUP);
		if (queryWorkGroup != null) {
			// After logging, the item value becomes the stored workgroup address, and the room
			// named by the local part of the account's jid is joined, e.g. alice@server joins
			// alice plus the conference suffix; that join blocks this thread for up to five
			// seconds.
			Logger.d("workgroup:" + queryWorkGroup.getValue("item"));

			// 把<query-workgroup>中item的值作为客服的jid保存起来
			appConfig.setWorkgroupJid(queryWorkGroup.getValue("item"));

			// 需要加入群组
			MucManager.joinRoom(StringUtils.parseName(appConfig.getJid()));

			// 广播群组jid
			Intent queryWorkgroupIntent = new Intent(
					"com.zaltetro.XMPP_QUERY_WORKGROUP");
			// Each value is the text of the named child and is null when that child is missing;
			// max_chats is passed on as a string, not a number.
			queryWorkgroupIntent.putExtra("workgroupjid",
					queryWorkGroup.getValue("item"));
			queryWorkgroupIntent.putExtra("maxchats",
					queryWorkGroup.getValue("max_chats"));

			context.sendBroadcast(queryWorkgroupIntent);
		}

		DefaultPacketExtension queryRoster = (DefaultPacketExtension) message
				.getExtension("query-roster",
						IntentHelper.NS_WORKGROUP);
		if (queryRoster != null) {

			Intent queryRosterIntent = new Intent(
					"com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER");
			// Only the jid child is forwarded.
			queryRosterIntent.putExtra("rosterjid",
					queryRoster.getValue("jid"));

			context.sendBroadcast(queryRosterIntent);
		}

		DefaultPacketExtension history = (DefaultPacketExtension) message
				.getExtension("history",
						IntentHelper.NS_WORKGROUP);
		if (history != null) {

			Logger.d("userjid:" + history.getValue("userjid") + " nickname:" + history.getValue("nickname") + " timestamp:" + history.getValue("timestamp"));
			
			Intent historyIntent = new Intent(
					"com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY");
			// All three history values are passed as strings exactly as received.
			historyIntent.putExtra("userjid",
					history.getValue("userjid"));
			historyIntent.putExtra("nickname",
					history.getValue("nickname"));
			historyIntent.putExtra("timestamp",
					history.getValue("timestamp"));
			context.sendBroadcast(historyIntent);
		}
	}
}
