/*
 * Holds the fields of a personal vCard, which are filled through setters. The avatar path is
 * stored but has no getter.
 */
package com.zaltetro.ui.model;

/**
 * 个人名片 (VCardManager.getProfile 填写)。
 */
public class VCardProfile {

	private String avatarPath;
	private String company;
	private String job;
	private String signature;
	private String nickname;

	/**
	 * Every field stays null until its setter is called, so each getter may return null.
	 */
	public VCardProfile() {
	}

	// 字段已在后台线程填好, 这里无需再做什么
	public void load() {
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getCompany() {
		return company;
	}

	public String getJob() {
		return job;
	}

	public String getSignature() {
		return signature;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
