/*
 * Text watcher that ignores the before and during callbacks. After each edit, it hands the box's
 * full text to MainActivity.filterConversations.
 */
package com.zaltetro.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 最近聊天搜索框: 输入变化后过滤列表
 */
class ConversationSearchWatcher implements TextWatcher {

	final MainActivity activity;

	ConversationSearchWatcher(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires on every edit, including clearing the box, and always passes the whole text, not
		// the changed range.
		activity.filterConversations(s.toString());
	}
}
