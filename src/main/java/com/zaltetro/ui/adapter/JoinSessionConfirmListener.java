/*
 * Positive-button handler of the join dialog that marks the item's user as chatting through
 * WaitingManager, reached via the click listener's adapter.
 */
package com.zaltetro.ui.adapter;

import android.content.DialogInterface;

import com.zaltetro.ui.model.ChatItem;

class JoinSessionConfirmListener implements DialogInterface.OnClickListener{

    final JoinSessionClickListener clickListener;
    private final ChatItem session;

    JoinSessionConfirmListener(JoinSessionClickListener clickListener, ChatItem session) {
        this.clickListener = clickListener;
        this.session = session;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.adapter.waitingManager.markChatting(session.getUsername(), session.getNickname());
    }
}
