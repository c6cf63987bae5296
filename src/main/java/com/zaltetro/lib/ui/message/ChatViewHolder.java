/*
 * Holds one message row's child views and is kept as the row's tag, so recycled rows skip
 * findViewById.
 */
package com.zaltetro.lib.ui.message;

import android.widget.ImageView;
import android.widget.TextView;

class ChatViewHolder
{
	/** 消息内容 */
	public TextView contentView;
	public TextView timestampView;
	public ImageView imageView;
	/** 是否是我 */
	public boolean isSelf = true;
	
	public TextView voiceView;
	public TextView voiceLengthView;
}
