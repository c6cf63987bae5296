/*
 * IQ packet that carries the jid, agent and muc strings of a rejected chat transfer.
 * TransferRejectProvider sets them and TransferRejectListener reads them. The packet writes no
 * child XML of its own.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.packet.IQ;

public class TransferRejectIQ extends IQ {
	
    /**
     * The jid tag element.
     */
    private String jid;
    
    /**
     * The agent tag element.
     */
    private String agent;
    
	/**
     * The muc tag element.
     */
    private String muc;


    /**
     * Null means nothing is added as a child element when this packet is written out.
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


	public String getAgent() {
		return agent;
	}


	public void setAgent(String agent) {
		this.agent = agent;
	}


	public String getMuc() {
		return muc;
	}


	public void setMuc(String muc) {
		this.muc = muc;
	}


}
