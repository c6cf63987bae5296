/*
 * Builds a SET IQ from the logged-in user's JID to an agent. Its child element carries a user JID
 * and a nickname under the workgroup namespace.
 */
package com.zaltetro.gtalkssms.xmpp;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.util.IntentHelper;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/** 
 * 接受客服的UserJid的请求并确定muc聊天
 *  
 */
class AcceptChatIQ extends IQ {
    private String userJid;
    private String nickname;
    final XmppSender owner;
    

    public AcceptChatIQ(XmppSender owner, String agentJid, String userid,String nickName) {
      this.owner = owner;
        userJid = userid;
        nickname = nickName;
        
        // The sender address is the stored user JID with ChatSender.domainSuffix appended. The
        // context for AccountStore comes from owner.appContext.
        String from = AccountStore.getInstance(owner.appContext).getUserJid()+ ChatSender.domainSuffix;
        this.setFrom(from);
        this.setTo(agentJid);

        setType(IQ.Type.SET);
    }

    @Override
    public String getChildElementXML() {
        String text = "<accept xmlns=\"" + IntentHelper.NS_WORKGROUP + "\"";
        // Both values go through escapeForXML before being quoted. The result reads <accept
        // xmlns="..." userjid = "u"  nickname = "n"  />.
        text += " userjid = \"" + StringUtils.escapeForXML(userJid) + "\" ";
        text += " nickname = \"" + StringUtils.escapeForXML(nickname) + "\" ";

        text += " />";
        return text;
    }
}
