/*
 * Caches the single text view of a quick reply row.
 */
package com.zaltetro.ui.adapter;

import android.widget.TextView;

/**
 * 默认回复语view holder
 */
class QuickReplyHolder
{

	public TextView nameText;

}
