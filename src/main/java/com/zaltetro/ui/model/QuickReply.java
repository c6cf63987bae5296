/*
 * Holds a quick reply's text and its creation time; only the text has a getter.
 */
package com.zaltetro.ui.model;

/**
 * 快捷回复: 内容和创建时间。
 */
public class QuickReply {

	private String content;
	private String createTime;

	public QuickReply(String content, String createTime) {
		this.content = content;
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}
}
