package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 会话列表view holder
 */
class ChatHolder
{

	/**
	 * Same fields as the recent chat holder; the avatar is set by the session type.
	 */
	public ImageView avatar;

	public TextView nameText;

	public TextView timeText;

	public TextView messageText;

	public TextView unreadText;

}
