package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.MainService;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 收到群组的邀请信息
 *
 */
class InvitationHandler implements InvitationListener {
	final MucConnectionListener owner;
	InvitationHandler(MucConnectionListener owner){
	  this.owner = owner;
	}

  /**   
   * Notifies the user of the invitation and joins the room.
   */
	@Override
  public void invitationReceived(Connection conn, String room, String inviter, String reason,
      String password, Message message) {
	    
			// Every invitation is accepted: the user is notified first, then the room is joined
			// under the account's username with the password from the invitation.
			MainService.showNotification(inviter+"邀请你加入群组:"+room+" 附言:"+reason,null,false);
  	
      MultiUserChat muc = new MultiUserChat(conn, room);

      try {

          // A failed join is only printed, and the notification has already been shown by then.
          muc.join(MucManager.appConfig.getUsername(),password);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

}
