/*
 * Long-press listener for voice messages. It returns false, so the long press is not consumed.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

class ChatVoiceLongClickListener implements View.OnLongClickListener {

	final ChatMessageAdapter adapter;

	ChatVoiceLongClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View view) {
		return false;
	}
}
