/*
 * Routes a conversation row click by the item's type. roster, visitor and any other type open
 * KFChatActivity with type, username, nickname and resource extras, groupchat opens
 * MUCChatActivity with the room JID, and transferchatinvite shows an accept/reject dialog instead
 * of opening a chat.
 */
package com.zaltetro.ui.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.zaltetro.ui.activity.KFChatActivity;
import com.zaltetro.ui.activity.MUCChatActivity;
import com.zaltetro.ui.model.ChatItem;

class ConversationClickListener implements View.OnClickListener {

    final ConversationAdapter adapter;
    /**
     * Fixed at bind time; rebinding the row makes a new listener rather than changing this one.
     */
    private final ChatItem session;

    ConversationClickListener(ConversationAdapter adapter, ChatItem session) {
        this.adapter = adapter;
        this.session = session;
    }

    @Override
    public void onClick(View v) {

        // getType() must not be null, since equals is called on it.
        if(session.getType().equals("roster")){
            Intent intent = new Intent(adapter.context,
                    KFChatActivity.class);
            intent.putExtra("type", "roster");
            intent.putExtra("username", session.getUsername());
            intent.putExtra("nickname", session.getNickname());
            intent.putExtra("resource", session.getResource());
            adapter.context.startActivity(intent);
        }else if(session.getType().equals("visitor")){
            Intent intent = new Intent(adapter.context,
                    KFChatActivity.class);
            intent.putExtra("type", "visitor");
            intent.putExtra("username", session.getUsername());
            intent.putExtra("nickname", session.getNickname());
            intent.putExtra("resource", session.getResource());
            adapter.context.startActivity(intent);
        }else if(session.getType().equals("groupchat")){
            Intent intent = new Intent(adapter.context,
                    MUCChatActivity.class);
            // Group chats get only the username, under the key mucjid.
            intent.putExtra("mucjid", session.getUsername());
            adapter.context.startActivity(intent);
        }else if(session.getType().equals("transferchatinvite")){
            // The adapter's context must be an Activity for the dialog's show() to succeed.
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage("会话转移邀请");
            builder.setPositiveButton("接受", new SessionTransferClickListener(this,session));
            builder.setNegativeButton("拒绝", new SessionCloseClickListener(this,session));
            AlertDialog dialog = builder.create();
            dialog.show();
        }else{
            // Any other type, including privatechat, opens the chat as roster.
            Intent intent = new Intent(adapter.context,
                    KFChatActivity.class);
            intent.putExtra("type", "roster");
            intent.putExtra("username", session.getUsername());
            intent.putExtra("nickname", session.getNickname());
            intent.putExtra("resource", session.getResource());
            adapter.context.startActivity(intent);
        }


    }
}
