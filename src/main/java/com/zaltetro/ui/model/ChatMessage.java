/*
 * Holds one one-to-one chat message and orders messages by their time text, then by id, so a
 * sorted list reads oldest first.
 */
package com.zaltetro.ui.model;

/**
 * 一条单聊消息 (table message)。issend: 1 = 自己发出, 0 = 收到。
 */
public class ChatMessage implements Comparable<ChatMessage> {

	private int id;
	private String from;
	/**
	 * setTime, setDate and setDateTime all write this one field, and compareTo sorts on it as
	 * plain text.
	 */
	private String time;
	private String content;
	private String voiceLength;
	/**
	 * Starts as the issend flag given to the constructor; setDirection and setMessageType both
	 * overwrite it, because there is no separate type field.
	 */
	private int direction;

	public ChatMessage() {
	}

	public ChatMessage(int id, String jid, String timestamp, String msg, String voiceLength, int issend) {
		this.id = id;
		this.from = jid;
		this.time = timestamp;
		this.content = msg;
		this.voiceLength = voiceLength;
		this.direction = issend;
	}

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setDate(String date) {
		this.time = date;
	}

	public void setDateTime(String dateTime) {
		this.time = dateTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setMessageType(int type) {
		this.direction = type;
	}

	// 按时间升序 ("yyyy-MM-dd HH:mm:ss" 可按字符串比较), 同一时间按 id
	@Override
	public int compareTo(ChatMessage another) {
		// A null time becomes "", which sorts before every non-empty timestamp, so messages
		// without a time come first.
		String t1 = time == null ? "" : time;
		String t2 = another.time == null ? "" : another.time;
		int c = t1.compareTo(t2);
		// Equal timestamps fall back to id, so ids 7 and 9 sort 7 first. Comparing explicitly
		// avoids the int overflow that subtracting the ids could give at extreme values.
		return c != 0 ? c : (id < another.id ? -1 : (id == another.id ? 0 : 1));
	}
}
