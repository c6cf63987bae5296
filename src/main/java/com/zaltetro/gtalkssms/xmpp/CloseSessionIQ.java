/*
 * Builds a GET IQ whose child element asks the target address to close one user's session. Both
 * the user and the sender are qualified with ChatSender.domainSuffix, and the user is XML-escaped
 * into the attribute. XmppSender.appContext must already be set, because it is used to read the
 * account name.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * GET request asking the given address to close the session of userJid.
 */
class CloseSessionIQ
  extends IQ
{
  private String userJid;
  final XmppSender owner;
  
  public CloseSessionIQ(XmppSender owner, String to, String userJid)
  {
    this.owner=owner;
    this.userJid = (userJid + ChatSender.domainSuffix);
    setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername() + ChatSender.domainSuffix);
    setTo(to);
    setType(IQ.Type.GET);
  }
  
  public String getChildElementXML()
  {
    return "<close-session xmlns=\"" + ChatSender.workgroupNamespace + "\" userjid = \"" + StringUtils.escapeForXML(this.userJid) + "\" />";
  }
}
