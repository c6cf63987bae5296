/*
 * Keeps one process-wide instance that gets the XMPP connection from a ConnectionHub callback and
 * then sends presence packets on it. addConnectionListener must run before a connection is
 * announced. Until onConnected stores the connection, each method that sends does nothing. The
 * status line sent on connect is built from two optional text parts.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.util.Logger;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Presence;

/**
 * How to manage status.
 */
public class PresenceManager {
	private static PresenceManager instance;

	XMPPConnection connection;

	private String statusText;
	private String statusNote;

	private PresenceManager(Context context) {
	}

	/**
	 * Creates the single instance lazily on first call. The context argument is not kept.
	 */
	public static PresenceManager getInstance(Context context) {
		if (PresenceManager.instance == null) {
			PresenceManager.instance = new PresenceManager(context);
		}
		return PresenceManager.instance;
	}

	/**
	 * Sends an available presence with the current status text, only if the
	 * connection is authenticated.
	 *
	 * @return whether the packet was sent
	 */
	private boolean sendPresence(boolean available) {
		boolean sent = false;

		if (connection != null && connection.isAuthenticated()) {
			Presence presence = new Presence(Presence.Type.available);
			presence.setStatus(buildStatus());
			presence.setPriority(24);
			connection.sendPacket(presence);
			sent = true;
		}

		return sent;
	}


	/**
	 * Each non-null part gets the prefix " - ". Text "Busy" with a null note gives " - Busy", and
	 * two nulls give an empty string.
	 */
	private String buildStatus() {
		String status = "";

		if (statusText != null) {
			status += " - " + statusText;
		}

		if (statusNote != null) {
			status += " - " + statusNote;
		}

		return status;
	}

  public void setAvailable() {
    // Sets the mode to available. sendPresence sets only status and priority. Nothing is sent
    // unless the connection is authenticated.
    if(connection != null && connection.isAuthenticated()) {
      Presence p = new Presence(Presence.Type.available);
      p.setMode(Presence.Mode.available);
      Logger.d(p.isAvailable()?"available":"unavailable");
      connection.sendPacket(p);
    }
    
  }
  
  public void addConnectionListener(final ConnectionHub hub){
      hub.addListener(new ConnectionListener() {
          @Override
          public void onConnected(XMPPConnection conn){
              // Storing the connection first is what lets sendPresence pass its null and
              // authentication check.
              connection = conn;
              sendPresence(true);
          }
      });
  }
  
  public void setAway() {

    if(connection != null && connection.isAuthenticated()) {
      
       
      // Away is sent as an available-type packet with the away mode rather than as an unavailable
      // packet.
      Presence p = new Presence(Presence.Type.available);
      p.setMode(Presence.Mode.away);
      Logger.d(p.isAway()?"away":"available");
      connection.sendPacket(p);
    }
  
  }
}
