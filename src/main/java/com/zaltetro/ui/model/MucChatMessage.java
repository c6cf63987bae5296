/*
 * Holds one group chat message: room, sender nick, time, body and direction. It orders messages by
 * time text, then by id, the same way ChatMessage does.
 */
package com.zaltetro.ui.model;

/**
 * 一条群聊消息 (table room_message)。
 */
public class MucChatMessage implements Comparable<MucChatMessage> {

	private int id;
	private String room;
	private String nick;
	private String time;
	private String body;
	private String voiceLength;
	/**
	 * Set from issend in the constructor and later only by setType; there is no separate type
	 * field.
	 */
	private int direction;

	public MucChatMessage() {
	}

	public MucChatMessage(int id, String mucjid, String nick, String timestamp, String msg, String voiceLength, int issend) {
		this.id = id;
		this.room = mucjid;
		this.nick = nick;
		this.time = timestamp;
		this.body = msg;
		this.voiceLength = voiceLength;
		this.direction = issend;
	}

	public int getId() {
		return id;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	/**
	 * Returns the sender's nick, which is stored from the constructor or setNick.
	 */
	public String getFromUser() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBody() {
		return body;
	}

	public String getContent() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public int getDirection() {
		return direction;
	}

	public void setType(int type) {
		this.direction = type;
	}

	// 按时间升序, 同一时间按 id
	@Override
	public int compareTo(MucChatMessage another) {
		// A null time compares as "", which places such messages before every message that has a
		// time.
		String t1 = time == null ? "" : time;
		String t2 = another.time == null ? "" : another.time;
		int c = t1.compareTo(t2);
		// The tie rule is the same as in ChatMessage: when the times are equal, the lower id sorts
		// first, and equal ids give 0.
		return c != 0 ? c : (id < another.id ? -1 : (id == another.id ? 0 : 1));
	}
}
