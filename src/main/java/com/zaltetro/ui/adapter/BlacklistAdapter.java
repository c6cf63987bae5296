/*
 * List adapter that shows Smack privacy-list entries as address_item rows with a fixed logo and
 * the name part of each entry's value. Rows are recycled through a BlacklistViewHolder kept in the
 * view's tag, and each bind attaches new click and context-menu listeners that hold this adapter.
 */
package com.zaltetro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetro.ui.activity.R;

import java.util.List;

import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smack.util.StringUtils;

public class BlacklistAdapter extends BaseAdapter {
	static final String TAG = BlacklistAdapter.class.getSimpleName();

	private Context context;

	/**
	 * Raw list; every element must be a PrivacyItem, since getView casts without checking.
	 */
	private List items;

	private LayoutInflater inflater;

	public BlacklistAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlacklistViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.address_item, null);

			holder = new BlacklistViewHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.recent_userhead);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.recent_name);

			convertView.setTag(holder);
		} else {
			holder = (BlacklistViewHolder) convertView.getTag();
		}

		PrivacyItem item = (PrivacyItem)items.get(position);

		holder.avatarView.setImageResource(R.drawable.logo);

		// parseName keeps the part of the JID before '@', so "user@server/res" shows "user".
		holder.nameView
				.setText(StringUtils.parseName(item.getValue()));

		holder.nameView.setTextColor(Color.BLACK);

		// Listeners are recreated on every bind, replacing those from the row's previous position.
		convertView.setOnClickListener(new BlacklistClickListener(this));

		convertView.setOnCreateContextMenuListener(new BlacklistMenuListener(this));

		return convertView;
	}
}
