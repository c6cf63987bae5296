/*
 * Holds one contact-list row with its index letter, username and nickname. Equality and hashing
 * use only the username, so items that share a username collapse into one in sets and maps.
 */
package com.zaltetro.ui.model;

/**
 * 通讯录的一行: 索引字母, 用户名, 昵称。按用户名判等。
 */
public class RosterItem {

	private String catalog;
	private String username;
	private String nickname;
	private String relation;
	private String extra;

	public RosterItem(String catalog, String username, String nickname) {
		// The short form stores "" for relation and extra rather than null.
		this(catalog, username, nickname, "", "");
	}

	public RosterItem(String catalog, String username, String nickname, String relation, String extra) {
		this.catalog = catalog;
		this.username = username;
		this.nickname = nickname;
		this.relation = relation;
		this.extra = extra;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSortKey() {
		return catalog;
	}

	public String getName() {
		return username;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getRelation() {
		return relation;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RosterItem)) {
			return false;
		}
		String other = ((RosterItem) o).username;
		// Two items with the same username are equal even when their nicknames or catalogs differ.
		// Two null usernames are also equal, which matches hashCode returning 0 for both.
		return username == null ? other == null : username.equals(other);
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}
}
