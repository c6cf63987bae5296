/*
 * No-op long-press handler for group voice rows. Returning false leaves the event unconsumed.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

class MucVoiceLongClickListener implements View.OnLongClickListener {

	final MucMessageAdapter adapter;

	MucVoiceLongClickListener(MucMessageAdapter adapter) {
		this.adapter = adapter;
	}

	public boolean onLongClick(View view) {
		return false;
	}
}
