/*
 * Context-menu callback for roster rows; its method is empty, so no menu items are ever added.
 */
package com.zaltetro.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

class RosterMenuListener implements View.OnCreateContextMenuListener {

	final RosterAdapter adapter;

	RosterMenuListener(RosterAdapter adapter)
    {
		this.adapter = adapter;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		
	  }

}
