/*
 * Sends chat and workgroup requests to MainService as explicit start-service intents, one static
 * helper per request. Each helper sets an action string naming the request and attaches its
 * arguments as string extras under fixed keys. The helpers return nothing and wait for no reply;
 * startService starts the service if needed and delivers the intent to it.
 */
package com.zaltetro.lib.service;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.MainService;

public class ServiceLauncher {

	
	public static void queryWorkgroup(Context context) {
		// No extras: the action alone names the request, and the null data URI leaves only action
		// and component set.
		context.startService(new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP",
    			null, context, MainService.class));
	}
	
	public static void queryUserTag(String userjid, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.API_QUERY_USER_TAG2",
    			null, context, MainService.class);
    	// The user ID goes under "username" here, as in queryRemark, saveRemark, closeSession and
    	// requestRate; the accept, transfer and reject methods use "userjid" instead, so the keys
    	// are not interchangeable.
    	serviceIntent.putExtra("username", userjid);
		context.startService(serviceIntent);
	}
	
	public static void queryRemark(String workgroupjid, String userjid, Context context) {
		// Intent actions are matched as exact strings, so this text must stay identical to what
		// the receiver checks for.
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_QUERY_REAMRK",
    			null, context, MainService.class);
    	
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
    	serviceIntent.putExtra("username", userjid);
    	
		context.startService(serviceIntent);
	
	}
	
	/**
	 * The remark nickname goes under the key "nickname", where MainService reads it.
	 */
	public static void saveRemark(String workgroupjid, String userjid, String remark, String nickname, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_SAVE_REAMRK",
    			null, context, MainService.class);
    	
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
    	serviceIntent.putExtra("username", userjid);
    	serviceIntent.putExtra("remark", remark);
    	serviceIntent.putExtra("nickname", nickname);
    	
		context.startService(serviceIntent);
	}
	
	public static void acceptWorkgroupChat(String workgroupjid, String userjid, String nickName, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_ACCEPT_WORKGROUP_CHAT",
    			null, context, MainService.class);
    	
    	// Each extra is a String; a null argument is still stored under its key rather than
    	// omitted.
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
    	
		serviceIntent.putExtra("userjid", userjid);
		serviceIntent.putExtra("nickname", nickName);
		
		context.startService(serviceIntent);
	}
	
	public static void transferChat(String workgroupjid, String userjid, String agentjid, String content, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_TRANSFER_CHAT",
    			null, context, MainService.class);
    	
    	serviceIntent.putExtra("workgroupjid", workgroupjid); // 组名
    	serviceIntent.putExtra("userjid", userjid); // 用户ID
    	// acceptTransferChat and rejectTransferChat send the same four keys, workgroupjid,
    	// userjid, agent and content, so all three requests share one payload layout.
    	serviceIntent.putExtra("agent", agentjid); // 目标客服ID
    	serviceIntent.putExtra("content", content);
    	
    	context.startService(serviceIntent);
	}
	
	public static void queryWorkgroupRoster(Context context) {
		// Like queryWorkgroup, this carries only an action and no extras.
		context.startService(new Intent(
				"com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER", null,
				context, MainService.class));
	}
	
	public static void queryWorkgroupHistory(String workgroupjid, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY",
    			null, context, MainService.class);
    	
    	serviceIntent.putExtra("workgroupjid", workgroupjid); // 组名
    	
    	context.startService(serviceIntent);
	}
	
	public static void closeSession(String workgroupjid, String userjid, Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_CLOSE_SESSION",
    			null, context, MainService.class);
    	
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
    	serviceIntent.putExtra("username", userjid);
    	
    	context.startService(serviceIntent);
	}
	
	public static void acceptTransferChat(String workgroupjid, String userjid, String agent, String content, Context context) {
		Intent serviceIntent = new Intent ("com.zaltetro.XMPP_ACCEPT_TRANSFER_CHAT",
    			null, context, MainService.class);
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
		
		serviceIntent.putExtra("userjid", userjid);
		serviceIntent.putExtra("agent", agent);
		serviceIntent.putExtra("content", content);
		
		context.startService(serviceIntent);
	}
	
	public static void queryOnlineStatus(Context context) {
		// Online and offline status queries carry no arguments and differ only in their action
		// string.
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_ONLINE_STATUS",
    			null, context, MainService.class);
    	
    	context.startService(serviceIntent);
	}
	
	public static void requestRate(String workgroupjid, String userjid, Context context) {
		
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_REQUEST_RATE",
    			null, context, MainService.class);
		// Rate requests identify the session the same way as closeSession: workgroupjid plus
		// username.
		serviceIntent.putExtra("workgroupjid", workgroupjid);
    	serviceIntent.putExtra("username", userjid);
    	
    	context.startService(serviceIntent);
	}
	
	public static void rejectTransferChat(String workgroupjid, String userjid, String agent, String content, Context context) {
		
		Intent serviceIntent = new Intent ("com.zaltetro.XMPP_REJECT_TRANSFER_CHAT",
    			null, context, MainService.class);
    	serviceIntent.putExtra("workgroupjid", workgroupjid);
		serviceIntent.putExtra("userjid", userjid);
		serviceIntent.putExtra("agent", agent);
		serviceIntent.putExtra("content", content);
		
		context.startService(serviceIntent);
	}
	
	public static void queryOfflineStatus(Context context) {
		Intent serviceIntent = new Intent("com.zaltetro.XMPP_OFFLINE_STATUS",
    			null, context, MainService.class);
    	
    	context.startService(serviceIntent);
	}
}
