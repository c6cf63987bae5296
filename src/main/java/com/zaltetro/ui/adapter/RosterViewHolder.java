package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached views for one blacklist row.
 */
class RosterViewHolder {
	public ImageView avatarView;
	public TextView nameView;

	public RosterViewHolder() {
	}
}
