package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Sends the custom workgroup IQs over the connection stored by the last onConnected. Every send
 * method silently drops its packet unless the connection is connected and authenticated.
 */
public class XmppSender {
	static XMPPConnection connection;

	/**
	 * Set only by the first getInstance call. The IQ classes read it to build their from address.
	 */
	static Context appContext;

	private static XmppSender instance;

	private XmppSender(Context context) {
		appContext = context;
	}

	/**
	 * Lazily created and not synchronized.
	 */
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
		return (connection != null && connection.isConnected() && connection
				.isAuthenticated());
	}

	/**
	 * Only stores the connection; nothing is sent on connect.
	 */
	public void addConnectionListener(final ConnectionHub hub) {
		hub.addListener(new ConnectionListener() {
			@Override
			public void onConnected(XMPPConnection conn) {
				connection = conn;
			}
		});
	}

	public void sendAck(String receiver){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  HistoryIQ iq = new HistoryIQ(this,receiver);
			connection.sendPacket(iq);
		}
	}
	
	public void sendNotice(String to,String agent){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			RemarkQueryIQ iq = new RemarkQueryIQ(this,to,agent);
			connection.sendPacket(iq);
		}
	}
	
	public void sendRequest(String word,String suggest,String taguser,String to){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			RemarkSaveIQ iq = new RemarkSaveIQ(this,word,suggest,taguser,to);
			connection.sendPacket(iq);
		}
	}

	public void acceptChat(String agentJid,String userjid,String nickname){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			AcceptChatIQ iq = new AcceptChatIQ(this,agentJid,userjid,nickname);
			connection.sendPacket(iq);
		}
	}
	public void sendRefresh() {
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			WorkgroupQueryIQ iq = new WorkgroupQueryIQ(this);
			connection.sendPacket(iq);
		}
	}

	public void sendQuery(String usertag){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			UserTagQueryIQ iq = new UserTagQueryIQ(this,usertag);
			connection.sendPacket(iq);
		}
	}

	/**
	 * Sends a CloseSessionIQ built from from and senid.
	 */
	public void sendUpdate(String from, String senid){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			CloseSessionIQ iq = new CloseSessionIQ(this,from,senid);
			connection.sendPacket(iq);
		}
	}
	
	public void sendTransfer(String userjid,String nickname,String to,String reason){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			TransferChatIQ iq = new TransferChatIQ(this,userjid,nickname,to,reason);
			connection.sendPacket(iq);
		}
	}
	
	public void sendSync() {
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  QueryIQ iq = new QueryIQ(this);
			connection.sendPacket(iq);
		}
	}
	
	/**
	 * Sends a RequestRateIQ carrying rate and onrate.
	 */
	public void sendInvite(String rate, String onrate){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  RequestRateIQ iq = new RequestRateIQ(this,rate,onrate);
			connection.sendPacket(iq);
		}

}		
	public void sendTransferAccept(String from,String userjid,String nickname,String muc){

		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
		  TransferAcceptIQ iq = new TransferAcceptIQ(this,from,userjid,nickname,muc);
			connection.sendPacket(iq);
		}
	}
	
	/**
	 * Sends a TransferRejectIQ; type and mode are passed through unchanged.
	 */
	public void sendStatusUpdate(String type,String from,String to,String mode){
		if(connection != null && connection.isConnected() && connection.isAuthenticated()){
			TransferRejectIQ iq = new TransferRejectIQ(this,type,from,to,mode);
			connection.sendPacket(iq);
		}
	}

}
