/*
 * Holds connection settings as public static fields and static helpers that wrap outgoing chat
 * commands in Intents aimed at MainService and hand them to MainService.postCommand. The transfer
 * helpers carry a title and content, sendXmppMessage builds a "SEND" Intent with recipient, type
 * and an XmppMsg, and the workgroup and room helpers use their own actions and extras. The only
 * shared state is the static fields, which any code can reassign; domainSuffix is appended to bare
 * user ids here and in both upload tasks.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.gtalkssms.xmpp.XmppMsg;

public class ChatSender {

    public static String appName = "helpdesk";
    public static String platform = "pc";
    public static String workgroupNamespace = "http://jabber.org/protocol/workgroup";
    
    public static String domainSuffix = "@helpdesk.example";
    
    public static String domain = "helpdesk.example";
    
    public static int port = 5222;

    public static Boolean connectEnabled = true;
    public static String tagDomain = "tag.helpdesk.example";
    public static String tagDomainSuffix = "@tag.helpdesk.example";
    public static String conferenceDomain = "conference.helpdesk.example";
    public static String conferenceDomainSuffix = "@conference.helpdesk.example";

    public static String workgroupDomain = "workgroup.helpdesk.example";
    public static String workgroupDomainSuffix = "@workgroup.helpdesk.example";
    
    /**
     * The four transfer helpers differ only in their action string; each puts "title" and
     * "content" extras and discards the boolean that postCommand returns.
     */
    public static void sendTransferOffline(Context context, String title,
            String content) {
        Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_OFFLINE_NOTIFICATION", null, context, MainService.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        MainService.postCommand(intent);
    }

    public static void sendTransferReject(Context context, String title, String content) {
        Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_REJECT_NOTIFICATION", null, context, MainService.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        MainService.postCommand(intent);
    }

    public static void sendTransferAccept(Context context, String title, String content) {
        Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_ACCEPT_NOTIFICATION", null, context, MainService.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        MainService.postCommand(intent);
    }

    public static void sendTransferInvite(Context context, String title, String content) {
        Intent intent = new Intent("com.zaltetro.TRANSFER_CHAT_INVITE_NOTIFICATION", null, context, MainService.class);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        MainService.postCommand(intent);
    }

    /**
     * Returns whatever MainService.postCommand returns. A null userId leaves out the "to" extra
     * and a null type leaves out the "type" extra.
     */
    public static boolean sendXmppMessage(XmppMsg xmppMsg, String userId, String type, Context context) {
        Intent intent = new Intent("com.zaltetro.gtalkssms.action.SEND");
        intent.setClass(context, MainService.class);
        if (userId != null) {

            if ("groupchat".equals(type)) {
                intent.putExtra("to", userId);
            } else if ("workgroupchat".equals(type)){
                intent.putExtra("to", userId);
            } else {
                intent.putExtra("to", userId + ChatSender.domainSuffix);
            }

        }
        if (type != null) {
            intent.putExtra("type", type);
        }

        intent.putExtra("xmppMsg", xmppMsg);
        return MainService.postCommand(intent);
    }

    /**
     * Wraps the plain text in an XmppMsg, so addressing follows sendXmppMessage's rules for the
     * given type.
     */
    public static boolean sendMessageTo(String body,String userId, String type, Context context) {

        return sendXmppMessage(new XmppMsg(body),userId,type, context);
    }

    /**
     * The workgroup jid goes under the key "workgroupjid"; userjid must already include domain and
     * resource.
     */
    public static void sendWorkgroupMessage(String workgroupjid, String userjid, String body, Context context){

        // No suffix is appended here, so the caller builds both addresses; nothing is returned,
        // unlike sendXmppMessage.
        Intent intent = new Intent("com.zaltetro.xmpp.action.SEND_WORKGROUP_MESSAGE");
        intent.setClass(context, MainService.class);

        intent.putExtra("workgroupjid", workgroupjid);
        intent.putExtra("body", body);
        intent.putExtra("userjid", userjid);

        MainService.postCommand(intent);

    }
    
    /**
     * The room address goes out as given, and postCommand's result is dropped.
     */
    public static void sendMucMessage(String mucjid, String body, Context context) {
        Intent intent = new Intent("com.zaltetro.xmpp.action.SEND_MUC_MESSAGE");
        intent.setClass(context, MainService.class);

        intent.putExtra("mucjid", mucjid);
        intent.putExtra("body", body);
        
        MainService.postCommand(intent);

    }
}
