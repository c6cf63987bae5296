/*
 * Handles each incoming XMPP message. It classifies the body as image, voice, location or text,
 * records a session entry and the message in the local stores, may answer workgroup visitors
 * automatically, and then broadcasts the result. Senders are sorted into group chat (per
 * MucManager), the weixin server, or ordinary chat; only ordinary chat uses the bare user name as
 * the key and handles visitor join notices and away replies. lastWelcomeTime is the only state
 * kept between packets, and it limits welcome messages.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.db.MessageStore;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;
import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.lib.media.EmojiUtils;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.util.FileStorage;
import com.zaltetro.util.IntentHelper;
import com.zaltetro.util.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

public class IncomingMessageListener
  implements PacketListener
{
  private Context context;
  /**
   * Time of the last visitor join notice, reset to 0 by any other ordinary chat message; compared
   * against a 30 second window before a welcome is sent.
   */
  private long lastWelcomeTime;
  private AccountStore settings;
  
  public IncomingMessageListener(Context service)
  {
    this.context = service;
    this.lastWelcomeTime = 0L;
    this.settings = AccountStore.getInstance(service);
  }
  
  public void processPacket(Packet packet)
  {
    // Only Message packets are expected here; any other packet type fails this cast.
    Message message = (Message)packet;
    
    String from = message.getFrom();
    
    String resourceName = StringUtils.parseResource(message.getFrom());
    
    // Stays "0" except for voice messages, and is broadcast as the voicelength extra.
    String voiceLength = "0";
    
    boolean isVoice = false;
    
    Intent i = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
    String title;
    // A null body throws here. title is the short label saved to the session list, and content is the
    // content stored and broadcast. Checks run in order: image, voice URL, location, then text.
    String content; if (message.getBody().startsWith("<img"))
    {
      title = "图片";
      content = message.getBody();
      voiceLength = "0";
    }
    else
    {
      if ((message.getBody().startsWith("http")) && (message.getBody().endsWith(".amr")))
      {
        title = "语音";
        
        // the voice length is the part after the last "_" of the file name
        String[] values = message.getBody().split("/");
        String voiceName = values[(values.length - 1)];
        content = FileStorage.getVoiceFilePath(voiceName);
        String voiceShortName = voiceName.substring(0, voiceName.lastIndexOf("."));
        // For a body ending in "/abc_12.amr", voiceName is "abc_12.amr", the short name is
        // "abc_12" and voiceLength is "12"; with no underscore the whole short name is used.
        // content becomes the local path from FileStorage, not the URL.
        voiceLength = voiceShortName.substring(voiceShortName.lastIndexOf("_") + 1);
        
        isVoice = true;
      }
      else
      {
        if (message.getBody().startsWith("zaltetro_location:"))
        {
          title = "位置";
          content = message.getBody();
          voiceLength = "0";
        }
        else
        {
          title = message.getBody();
          content = EmojiUtils.convertEmoji(this.context, message.getBody());
          voiceLength = "0";
        }
      }
    }
    String chatType;
    // Group chat and weixin senders are keyed by the full address, resource included, and their
    // voice messages are saved as plain messages that hold the file path.
    if (MucManager.isMucJid(from))
    {
      chatType = "privatechat";
      ChatSessionManager.getInstance(this.context).save(from, from, resourceName, title, "privatechat");
      MessageStore.getInstance(this.context).saveMessage(from, content, 0);
      i.putExtra("type", "privatechat");
    }
    else if (StringUtils.parseServer(from).equals("weixin.zaltetro.com"))
    {
      chatType = "weixinchat";
      ChatSessionManager.getInstance(this.context).save(from, from, resourceName, title, "weixinchat");
      MessageStore.getInstance(this.context).saveMessage(from, content, 0);
      i.putExtra("type", "weixinchat");
    }
    else
    {
      chatType = "chat";
      String visitorNickname = message.getSubject();
      // Thread "agent" saves the session as roster with the user name as nickname; any other
      // thread saves it as visitor, with the subject as nickname.
      if ((message.getThread() != null) && (message.getThread().equals("agent")))
      {
        ChatSessionManager.getInstance(this.context).save(StringUtils.parseName(from), StringUtils.parseName(from), resourceName, title, "roster");
      }
      else
      {
        ChatSessionManager.getInstance(this.context).save(StringUtils.parseName(from), visitorNickname, resourceName, title, "visitor");
      }
      if (!isVoice) {
        MessageStore.getInstance(this.context).saveMessage(StringUtils.parseName(from), content, 0);
      } else {
        MessageStore.getInstance(this.context).saveVoiceMessage(StringUtils.parseName(from), content, voiceLength, 0);
      }
      if (content.startsWith("system_info:visitor_join_chat_session"))
      {
        ServiceLauncher.acceptWorkgroupChat(this.settings.getWorkgroupJid(), message.getFrom(), visitorNickname, this.context);
        
        // send the welcome message at most once per 30 seconds of consecutive joins
        long currWelcomeTime = System.currentTimeMillis();
        // The gap is measured from the previous join, not the previous welcome: joins at 0 s, 20 s
        // and 45 s send only the first welcome, because each comes less than 30 s after the one
        // before.
        if (currWelcomeTime - this.lastWelcomeTime > 30000L)
        {
          String welcome = this.settings.getWelcomeMessage();
          ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), welcome, this.context);
          Logger.d("workgroupjid:" + this.settings.getWorkgroupJid() + " from:" + message.getFrom() + " welcome:" + welcome);
          // The welcome is stored with flag 1, where received messages use 0, and broadcast with
          // this account's JID as the from extra.
          MessageStore.getInstance(this.context).saveMessage(StringUtils.parseName(from), welcome, 1);
          
          Intent sendIntent = new Intent("com.zaltetro.gtalkssms.action.XMPP.MESSAGE_RECEIVED");
          sendIntent.putExtra("body", welcome);
          sendIntent.putExtra("from", this.settings.getJid());
          sendIntent.putExtra("other", message.getFrom());
          sendIntent.putExtra("nickname", message.getSubject());
          this.context.sendBroadcast(sendIntent);
        }
        this.lastWelcomeTime = System.currentTimeMillis();
      }
      else
      {
        // Any other chat message ends a run of joins, so the next join gets a welcome.
        this.lastWelcomeTime = 0L;
        // auto-reply according to the agent's away status, except for leave/close/rate notices
        if ((!content.startsWith("system_info:visitor_leave_chat_session")) && (!content.startsWith("system_info:visitor_close_chat_session")) && (!content.startsWith("system_info:visitor_rated")))
        {
          // Status codes 0 to 3 each send a fixed reply, 5 sends the custom status text, and any
          // other status sends nothing.
          if (this.settings.getStatus().equals("0")) {
            ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), "外出就餐,请稍后", this.context);
          } else if (this.settings.getStatus().equals("1")) {
            ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), "不在电脑旁,请稍后", this.context);
          } else if (this.settings.getStatus().equals("2")) {
            ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), "马上回来", this.context);
          } else if (this.settings.getStatus().equals("3")) {
            ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), "接听电话中", this.context);
          } else if (this.settings.getStatus().equals("5")) {
            ChatSender.sendWorkgroupMessage(this.settings.getWorkgroupJid(), message.getFrom(), this.settings.getCustomStatus(), this.context);
          }
        }
      }
      i.putExtra("type", "chat");
    }
    i.putExtra("body", content);
    i.putExtra("from", message.getFrom());
    i.putExtra("other", message.getFrom());
    // Picks the nickname by the same rule as the ordinary chat session save: the user name for
    // agent threads and the subject otherwise.
    if ((message.getThread() != null) && (message.getThread().equals("agent"))) {
      i.putExtra("nickname", StringUtils.parseName(from));
    } else {
      i.putExtra("nickname", message.getSubject());
    }
    i.putExtra("thread", message.getThread());
    i.putExtra("voicelength", voiceLength);
    
    this.context.sendBroadcast(i);
    
    // The wake lock is taken after the local broadcast, for every message type.
    MainService.acquireWakeLock();
    
    // Passes the raw body, not the converted content.
    IntentHelper.broadcastMessageReceived(this.context, message.getBody(), from, message.getSubject(), message.getThread(), chatType);
  }
}
