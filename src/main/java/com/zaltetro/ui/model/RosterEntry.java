/*
 * Holds one roster row: a jid, a nickname and a relation code, which is stored but has no getter.
 */
package com.zaltetro.ui.model;

/**
 * table roster 的一行。
 */
public class RosterEntry {

	private String jid;
	private String nickname;
	private int relation;

	public RosterEntry(String jid, String nick, int relation) {
		this.jid = jid;
		this.nickname = nick;
		this.relation = relation;
	}

	public String getJid() {
		return jid;
	}

	public String getNickname() {
		return nickname;
	}
}
