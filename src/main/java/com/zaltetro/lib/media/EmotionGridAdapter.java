/*
 * Adapter over one slice of a shared drawable-id array, e.g. one emotion page. Position p maps to
 * index offset + p, and each cell is an ImageView showing that drawable.
 */
package com.zaltetro.lib.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情面板一页的格子。
 */
class EmotionGridAdapter extends BaseAdapter {

	private Context context;
	private int[] resourceIds;
	private int offset;
	private int count;

	EmotionGridAdapter(Context context, int[] resourceIds, int offset, int count) {
		this.context = context;
		this.resourceIds = resourceIds;
		this.offset = offset;
		this.count = count;
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		// Returns the boxed drawable id. For example, offset 42 and position 5 read index 47.
		return resourceIds[offset + position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view only when it is an ImageView; otherwise it builds a new one.
		ImageView imageView = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(context);
		imageView.setImageResource(resourceIds[offset + position]);
		return imageView;
	}
}
