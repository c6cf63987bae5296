package com.zaltetro.ui.adapter;

import android.view.ContextMenu;
import android.view.View;

import com.zaltetro.util.Logger;

/**
 * Only logs; no menu items are added.
 */
class RecentChatMenuListener2 implements View.OnCreateContextMenuListener {
    final RecentChatAdapter2 adapter;
    RecentChatMenuListener2(RecentChatAdapter2 adapter) {
        this.adapter = adapter;
    }
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.d("setOnCreateContextMenuListener");
    }
}
