/*
 * Smack packet filter that passes only RosterIQ instances, the type RosterIQListener casts each
 * packet to.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Filter for RosterIQ packets only.  
 *
 */
public class RosterIQFilter implements PacketFilter {
	
    @Override
    public boolean accept(Packet packet) {
    	
        return (packet instanceof RosterIQ);
    }
}
