/*
 * Long-press handler for group text rows that does nothing and returns false, leaving the event
 * unconsumed.
 */
package com.zaltetro.lib.ui.message;

import android.view.View;

class MucTextLongClickListener implements View.OnLongClickListener {

	final MucMessageAdapter adapter;

	MucTextLongClickListener(MucMessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View view) {
		return false;
	}
}
