/*
 * Holds one row of a conversation list as plain values. Several getters return the same field
 * under different names, so callers that read a row as a user, a jid, a chat or a visitor all see
 * the same name, resource, time, message and count.
 */
package com.zaltetro.ui.model;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 会话列表的一行 (tables conversation / waiting / history)。
 * type: roster | visitor | groupchat | privatechat | transferchatinvite | weixinchat
 */
public class ChatItem {

	private int id;
	/**
	 * Starts as "" and the full constructor turns a null name into "", so getName can fall back to
	 * it without a null check.
	 */
	private String name = "";
	private String nickname;
	private String resource;
	private String time;
	private String message;
	private String type;
	private int count;

	public ChatItem() {
	}

	public ChatItem(int id, String name, String nick, String resource, String time, String msg, String type, int count) {
		this.id = id;
		this.name = name == null ? "" : name;
		this.nickname = nick;
		this.resource = resource;
		this.time = time;
		this.message = msg;
		this.type = type;
		this.count = count;
	}

	public int getId() {
		return id;
	}

	public String getUsername() {
		return name;
	}

	public String getJid() {
		return name;
	}

	public String getChatName() {
		return name;
	}

	// 工作组历史给的是访客的完整JID: 用户名和资源分开存
	public void setUserJid(String jid) {
		// Smack's parseName keeps the part before the @ and parseResource keeps the part after the
		// /, so "alice@host/web" stores name "alice" and resource "web".
		this.name = jid == null ? "" : StringUtils.parseName(jid);
		this.resource = StringUtils.parseResource(jid);
	}

	// 显示名: 有昵称用昵称, 否则用户名
	public String getName() {
		// An empty nickname counts as absent, the same as null: with nickname "" and name "alice"
		// the result is "alice".
		return (nickname == null || nickname.length() == 0) ? name : nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getResource() {
		return resource;
	}

	public String getFromUser() {
		return resource;
	}

	public String getTime() {
		return time;
	}

	public void setTimestamp(String time) {
		this.time = time;
	}

	public String getMessage() {
		return message;
	}

	public String getChatContent() {
		return message;
	}

	public String getType() {
		return type;
	}

	public int getUnreadCount() {
		return count;
	}
}
