/*
 * Caches a recent chat row's avatar, name, time, message and unread badge views for reuse.
 */
package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 最近联系人view holder
 */
class RecentChatHolder
{

	public ImageView avatar;

	public TextView nameText;

	public TextView timeText;

	public TextView messageText;

	public TextView unreadText;

}
