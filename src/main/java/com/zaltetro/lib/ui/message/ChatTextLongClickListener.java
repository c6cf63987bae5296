/*
 * Long-press listener for text messages. It returns false, so the long press is not consumed.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

class ChatTextLongClickListener implements View.OnLongClickListener {

	final ChatMessageAdapter adapter;

	ChatTextLongClickListener(ChatMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}
}
