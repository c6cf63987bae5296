/*
 * Context-menu callback for waiting-session rows that only calls Logger.d with a fixed message
 * when the menu is built, adding no items.
 */
package com.zaltetro.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

import com.zaltetro.util.Logger;

class WaitingMenuListener implements View.OnCreateContextMenuListener {
    final WaitingAdapter adapter;
    WaitingMenuListener(WaitingAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.d("setOnCreateContextMenuListener");
    }
}
