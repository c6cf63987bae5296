/*
 * Builds a GET IQ with an empty query-workgroup child, addressed to ChatSender.workgroupDomain
 * from the account name plus ChatSender.domainSuffix; XmppSender.appContext must be set before
 * construction.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.packet.IQ;

class WorkgroupQueryIQ
  extends IQ
{
  final XmppSender owner;
  
  public WorkgroupQueryIQ(XmppSender owner)
  {
    this.owner=owner;
    
    setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername() + ChatSender.domainSuffix);
    setTo(ChatSender.workgroupDomain);
    setType(IQ.Type.GET);
  }
  
  public String getChildElementXML()
  {
    return "<query-workgroup xmlns=\"" + IntentHelper.NS_WORKGROUP + "\"/>";
  }
}
