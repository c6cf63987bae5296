/*
 * Sends custom IQ requests. Each public method builds one IQ type and sends it on the static
 * connection, but only while that connection is connected and authenticated. Otherwise the call is
 * dropped without notice. The connection and application context are static and shared by every
 * instance. AcceptChatIQ and TransferAcceptIQ read the context through owner.appContext to build
 * their sender address. So getInstance must have been called with a context, and the hub must have
 * fired onConnected, before a request goes out.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;

import org.jivesoftware.smack.XMPPConnection;

public class XmppSender {
	static XMPPConnection connection;

	static Context appContext;

	private static XmppSender instance;

	private XmppSender(Context context) {
		// Only the first getInstance call sets the static context. Contexts passed later are
		// ignored.
		appContext = context;
	}

	public static XmppSender getInstance(Context context) {
		if (instance == null) {
			instance = new XmppSender(context);
		}
		return instance;
	}

	/**
	 * @return whether we're online
	 */
	public static boolean isOnline() {
		// Every send method below checks the same three conditions. When this returns false, any
		// request made now would be discarded.
		return (connection != null && connection.isConnected() && connection
				.isAuthenticated());
	}

	public void addConnectionListener(final ConnectionHub hub) {
		hub.addListener(new ConnectionListener() {
			@Override
			public void onConnected(XMPPConnection conn) {
				// Replaced on each new connection and never cleared here. A dropped connection is
				// caught by the isConnected check, not by a null test.
				connection = conn;
			}
		});
	}

	public void requestHistory(String to){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  // No reply is awaited. The method returns once the packet is handed to the connection.
		  HistoryIQ iq = new HistoryIQ(this,to);
			connection.sendPacket(iq);
		}
	}
	
	public void queryRemark(String to,String userJid){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			RemarkQueryIQ iq = new RemarkQueryIQ(this,to,userJid);
			connection.sendPacket(iq);
		}
	}
	
	public void saveRemark(String to,String jid,String remark,String remarkNickname){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			RemarkSaveIQ iq = new RemarkSaveIQ(this,to,jid,remark,remarkNickname);
			connection.sendPacket(iq);
		}
	}

	public void acceptChat(String agentJid,String userjid,String nickname){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			// The IQ builds its from address in its constructor from the stored account JID, so
			// AccountStore must already hold the user JID.
			AcceptChatIQ iq = new AcceptChatIQ(this,agentJid,userjid,nickname);
			connection.sendPacket(iq);
		}
	}
	public void queryWorkgroup() {
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			WorkgroupQueryIQ iq = new WorkgroupQueryIQ(this);
			connection.sendPacket(iq);
		}
	}

	public void queryUserTag(String username){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			UserTagQueryIQ iq = new UserTagQueryIQ(this,username);
			connection.sendPacket(iq);
		}
	}

	/**
	 * Sends a CloseSessionIQ built from to and userJid.
	 */
	public void closeSession(String to, String userJid){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			CloseSessionIQ iq = new CloseSessionIQ(this,to,userJid);
			connection.sendPacket(iq);
		}
	}
	
	public void transferChat(String to,String jid,String agent,String muc){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			TransferChatIQ iq = new TransferChatIQ(this,to,jid,agent,muc);
			connection.sendPacket(iq);
		}
	}
	
	public void queryWorkgroupRoster() {
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  QueryIQ iq = new QueryIQ(this);
			connection.sendPacket(iq);
		}
	}
	
	/**
	 * Sends a RequestRateIQ carrying agent and userJid.
	 */
	public void requestRate(String agent, String userJid){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  RequestRateIQ iq = new RequestRateIQ(this,agent,userJid);
			connection.sendPacket(iq);
		}

}		
	public void acceptTransfer(String to,String jid,String agent,String muc){

		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  // Same guard and argument order as transferChat. Here jid, agent and muc become the
		  // attributes of the transfer-chat-accept element.
		  TransferAcceptIQ iq = new TransferAcceptIQ(this,to,jid,agent,muc);
			connection.sendPacket(iq);
		}
	}
	
	/**
	 * Sends a TransferRejectIQ; jid, agent and muc are passed through unchanged.
	 */
	public void rejectTransfer(String to,String jid,String agent,String muc){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			TransferRejectIQ iq = new TransferRejectIQ(this,to,jid,agent,muc);
			connection.sendPacket(iq);
		}
	}

}
