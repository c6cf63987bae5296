/*
 * Caches one roster row's views so recycled rows skip findViewById.
 */
package com.zaltetro.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通讯录view holder
 */
final class RosterHolder
{

	ImageView avatar;

	TextView nameText;

	TextView catalogText;
	
	TextView relationText;
	
}
