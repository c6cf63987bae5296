/*
 * IQ packet that holds one roster entry's jid, presence and nickname as plain strings.
 * RosterIQProvider fills these values, and RosterIQListener reads them.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

public class RosterIQ extends IQ {
	
    /**
     * The jid tag element.
     */
    private String jid;
    
    /**
     * The presence tag element.
     */
    private String presence;
    
	/**
     * The nickname tag element.
     */
    private String nickname;

    /**
     * Returns null, so this packet contributes no child element of its own and only carries parsed
     * values.
     */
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

	public String getPresence() {
		return presence;
	}

	public void setPresence(String presence) {
		this.presence = presence;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

}
