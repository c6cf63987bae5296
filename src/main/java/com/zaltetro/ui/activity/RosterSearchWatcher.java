/*
 * Text watcher that ignores the before and during callbacks. After each edit, it hands the box's
 * full text to KFRosterActivity.filterRoster.
 */
package com.zaltetro.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 客服列表搜索框: 输入变化后按名字过滤
 */
class RosterSearchWatcher implements TextWatcher {

	final KFRosterActivity rosterActivity;

	RosterSearchWatcher(KFRosterActivity rosterActivity) {
		this.rosterActivity = rosterActivity;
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
		rosterActivity.filterRoster(s.toString());
	}
}
