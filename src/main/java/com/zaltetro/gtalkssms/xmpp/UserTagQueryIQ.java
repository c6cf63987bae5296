/*
 * Builds a GET IQ sent to ChatSender.tagDomain that asks for a user's tags. Unlike the other
 * queries, the user name is used without a domain suffix and is only XML-escaped.
 * XmppSender.appContext must be set before construction.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

class UserTagQueryIQ
  extends IQ
{
  private String username;
  final XmppSender owner;
  
  public UserTagQueryIQ(XmppSender owner, String username)
  {
    this.owner=owner;
    this.username = username;
    setFrom(AccountStore.getInstance(XmppSender.appContext).getUsername() + ChatSender.domainSuffix);
    setTo(ChatSender.tagDomain);
    setType(IQ.Type.GET);
  }
  
  public String getChildElementXML()
  {
    return "<query-user-tag2 xmlns=\"" + IntentHelper.NS_TAG + "\" username = \"" + StringUtils.escapeForXML(this.username) + "\" />";
  }
}
