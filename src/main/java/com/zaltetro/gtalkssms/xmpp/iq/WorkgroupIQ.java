/*
 * Package-private IQ packet that holds a workgroup jid and its max_chats value as strings.
 * WorkgroupProvider fills it, and WorkgroupListener consumes it.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

class WorkgroupIQ extends IQ {
	
    /**
     * The jid tag element.
     */
    private String jid;
    
    /**
     * The max_chats tag element.
     */
    private String maxChats;

    @Override
	public String getChildElementXML() {
		return null;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getMaxChats() {
		return maxChats;
	}

	public void setMaxChats(String maxChats) {
		this.maxChats = maxChats;
	}


}
