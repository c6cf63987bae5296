/*
 * Caches the avatar and name views of one blacklist row, stored in the row's tag.
 */
package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class BlacklistViewHolder {
	public ImageView avatarView;
	public TextView nameView;

	public BlacklistViewHolder() {
	}
}
