/*
 * Builds a SET IQ that accepts a chat transfer. It goes to the given recipient and is sent from
 * the logged-in user's JID plus ChatSender.domainSuffix. Its child element names the user JID,
 * agent and MUC room under ChatSender.workgroupNamespace.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

class TransferAcceptIQ extends IQ {
	   private String agent;
	    private String jid;
	    private String mucRoom;

	    final XmppSender owner;
	    
	    public TransferAcceptIQ(XmppSender owner, String to, String userjid,String agent,String muc) {
	      this.owner = owner;
	      jid = userjid;
	      this.agent = agent;
	      mucRoom = muc;
	      
	      String from = AccountStore.getInstance(owner.appContext).getUserJid()+ ChatSender.domainSuffix;
	      this.setFrom(from);
	      this.setTo(to);
	        setType(IQ.Type.SET);
	    }

	    @Override
	    public String getChildElementXML() {
	      String text = "<transfer-chat-accept xmlns=\"" + ChatSender.workgroupNamespace + "\"";
	        // Each attribute value is XML-escaped. The output reads <transfer-chat-accept
	        // xmlns="..." jid = "u" agent="a"  muc="r" />.
	        text += " jid = \"" + StringUtils.escapeForXML(jid) + "\" ";
	        text += "agent=\"" + StringUtils.escapeForXML(agent) + "\" ";
	        text += " muc=\"" + StringUtils.escapeForXML(mucRoom) + "\"";

	        text += " />";
	        return text;
	    }

}
