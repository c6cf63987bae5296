package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.packet.IQ;

/**
 * GET request for history, sent to the given address, with a fixed payload.
 */
class HistoryIQ
  extends IQ
{
  final XmppSender owner;
  
  public HistoryIQ(XmppSender owner, String to)
  {
    this.owner=owner;
    
    // The sender is the stored username plus the domain suffix.
    setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername() + ChatSender.domainSuffix);
    setTo(to);
    setType(IQ.Type.GET);
  }
  
  public String getChildElementXML()
  {
    return "<history xmlns=\"" + IntentHelper.NS_WORKGROUP + "\"/>";
  }
}
