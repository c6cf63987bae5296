/*
 * Context-menu callback for blacklist rows that, while the menu is being built, only writes a
 * debug log entry under BlacklistAdapter's tag and adds no items.
 */
package com.zaltetro.ui.adapter;

import android.util.Log;
import android.view.ContextMenu;
import android.view.View;

class BlacklistMenuListener implements View.OnCreateContextMenuListener {
    final BlacklistAdapter adapter;
    BlacklistMenuListener(BlacklistAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d(BlacklistAdapter.TAG, "setOnCreateContextMenuListener");
    }
}
