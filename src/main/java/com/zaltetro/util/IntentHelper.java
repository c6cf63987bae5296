/*
 * Builds explicit intents aimed at MainService and shortens text for one-line display.
 */
package com.zaltetro.util;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.MainService;

public class IntentHelper {
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static String NS_WORKGROUP = "http://jabber.org/protocol/workgroup";
	public static String NS_TAG = "http://jabber.org/protocol/tag";
	public static String NS_WORKGROUP_ROSTER = "http://jabber.org/protocol/workgroup#roster";
	
	public static Intent createServiceIntent(Context context,
			String action, String message, String to) {
		// Extras are added only for non-null arguments, so the service sees a missing key rather
		// than a null value.
		Intent i = new Intent(action, null, context, MainService.class);
		if (message != null) {
			i.putExtra("message", message);
		}
		if (to != null) {
			i.putExtra("to", to);
		}
		return i;
	}
	
	public static final String abbreviate(String s) {
        if (s == null) {
            return "";
        }

        // Cutting happens before newlines are replaced, so the 35 counts original characters; a
        // 40-character string becomes its first 35 plus "...", 38 in all, while a 34-character one
        // keeps its length.
        if (s.length() >= 35) {
            s = s.substring(0, 35).replace("\n", " ") + "...";
        } else {
            s = s.replace("\n", " ");
        }

        return s;
    }
	
	public static void startService(final Context context, final String action) {
		context.startService(IntentHelper.createServiceIntent(context, action, null, null));
	}
	
	public static void broadcastMessageReceived(Context context,
			String messageBody, String from, String nickname, String thread,
			String type) {
		Intent i = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED", null,
				context, MainService.class);
		i.putExtra("message", messageBody);
		i.putExtra("from", from);
		i.putExtra("nickname", nickname);
		i.putExtra("type", type);
		i.putExtra("thread", thread);
		// The intent is handed to MainService.postCommand directly rather than sent through the
		// context.
		MainService.postCommand(i);
	}

}
