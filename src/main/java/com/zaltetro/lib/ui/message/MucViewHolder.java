/*
 * Holds the time, subtitle, title, content and badge text views of one multi-user chat row, plus
 * an expanded flag that starts true.
 */
package com.zaltetro.lib.ui.message;

import android.widget.TextView;

class MucViewHolder extends ChatViewHolder {
	public TextView timeView;
	public TextView subtitleView;
	public TextView titleView;
	public TextView contentView;
	public boolean expanded=true;
	public TextView badgeView;
	public MucViewHolder() {}
}
