/*
 * Handles a click on a waiting-session row by asking for confirmation in a dialog. The positive
 * button passes the item to JoinSessionConfirmListener; the negative button has no listener and
 * only closes the dialog.
 */
package com.zaltetro.ui.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.zaltetro.ui.model.ChatItem;

class JoinSessionClickListener implements View.OnClickListener {

    private final ChatItem session;
    final WaitingAdapter adapter;
    JoinSessionClickListener(WaitingAdapter adapter, ChatItem session) {
        this.adapter = adapter;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage("确定要接入此会话？");
        builder.setPositiveButton("确定", new JoinSessionConfirmListener(this, session));
        builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
