/*
 * Context-menu callback attached to each contact row; its method is empty, so no menu items are
 * added.
 */
package com.zaltetro.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

class ContactMenuListener implements View.OnCreateContextMenuListener {

	final ContactAdapter adapter;

	ContactMenuListener(ContactAdapter adapter)
    {
		this.adapter = adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

	  }

}
