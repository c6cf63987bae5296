/*
 * Smack packet filter that accepts only QueryUserTag2 packets and writes a debug log line on every
 * check.
 */
package com.zaltetro.gtalkssms.xmpp.iq;

import com.zaltetro.lib.media.LogUtil;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * Filter for QueryUserTag2 packets only.  
 *
 */
public class QueryUserTag2Filter implements PacketFilter {
	
    @Override
    public boolean accept(Packet packet) {
    	
    	LogUtil.debugLog("QueryUserTag2IQFilter");
    	
        // Any other packet type, and null, gives false, since instanceof is false for null.
        return (packet instanceof QueryUserTag2);
    }
}
