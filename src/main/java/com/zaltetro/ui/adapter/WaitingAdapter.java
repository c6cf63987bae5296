/*
 * List adapter for sessions waiting to be taken: each ChatItem becomes a qq_recent_chat_item row
 * with nickname, relative time, raw message and an unread badge. Rows are recycled through a
 * RecentChatViewHolder in the tag. Each bind attaches a JoinSessionClickListener for that item,
 * and waitingManager is package-visible so the confirm step can mark the session as chatting.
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

import com.zaltetro.db.WaitingManager;
import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.util.TimeUtil;

import java.util.List;

public class WaitingAdapter extends BaseAdapter {
	
	Context context;

	/**
	 * Every element must be a ChatItem; getView casts each one.
	 */
	private List sessions;
	
	private LayoutInflater inflater;

	WaitingManager waitingManager;

	public WaitingAdapter(Context context, List sessions) {
		super();
		this.context = context;
		this.sessions = sessions;

		inflater = LayoutInflater.from(context);
		
		// Obtained once per adapter and reached by the join listeners through the adapter
		// reference.
		waitingManager = WaitingManager.getInstance(context);
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentChatViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qq_recent_chat_item, null);

			holder = new RecentChatViewHolder();
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.recent_userhead);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.recent_name);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.recent_time);
			holder.messageView = (TextView) convertView
					.findViewById(R.id.recent_msg);
			holder.unreadView = (TextView) convertView
					.findViewById(R.id.recent_new_num);

			convertView.setTag(holder);
		} else {
			holder = (RecentChatViewHolder) convertView.getTag();
		}

		ChatItem session = (ChatItem) sessions.get(position);

		// The nickname is shown as is, with no fallback to the username.
		holder.nameView
				.setText(session.getNickname());

		holder.nameView.setTextColor(Color.BLACK);
		holder.timeView.setText(TimeUtil.formatRelativeTime(session.getTime()));
		holder.messageView.setText(session.getMessage());

		if (session.getUnreadCount() > 0) {
			// Concatenating with "" passes a String; the int alone would select the
			// setText(resource id) overload. Zero or less hides the badge but keeps its space.
			holder.unreadView.setText(session.getUnreadCount() + "");
			holder.unreadView.setTextColor(Color.BLACK);
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.INVISIBLE);
		}

		// A new listener per bind captures the session this row now shows.
		convertView.setOnClickListener(new JoinSessionClickListener(this, session));

		convertView.setOnCreateContextMenuListener(new WaitingMenuListener(this));

		return convertView;
	}
}
