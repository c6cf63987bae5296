/*
 * Smack packet filter that passes only TransferRejectIQ packets, the type TransferRejectListener
 * casts to.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Filter for TransferRejectIQ packets only.  
 *
 */
public class TransferRejectFilter implements PacketFilter {
	
    @Override
    public boolean accept(Packet packet) {
    	
        return (packet instanceof TransferRejectIQ);
    }
}
