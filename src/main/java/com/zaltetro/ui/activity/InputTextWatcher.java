/*
 * Watches the chat input and relabels the activity's plus button after each edit. Any text gives
 * it the send label; no text clears its label.
 */
package com.zaltetro.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框有文字时加号按钮变为发送按钮(按钮有文字即发送)，没有文字时恢复为加号。
 */
class InputTextWatcher implements TextWatcher {

	final KFChatActivity activity;

	InputTextWatcher(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Counts raw characters, so whitespace-only input still shows the send label.
		if (s.length() > 0) {
			activity.m_PlusButton.setText("发送");
		} else {
			activity.m_PlusButton.setText("");
		}
	}
}
