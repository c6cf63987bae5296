/*
 * Caches the avatar, name, time, message and unread-count views of one waiting-session row, kept
 * in the row's tag.
 */
package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class RecentChatViewHolder {
	public ImageView avatarView;

	public TextView nameView;
	public TextView timeView;
	public TextView messageView;
	public TextView unreadView;

	public RecentChatViewHolder() {
	}
}
