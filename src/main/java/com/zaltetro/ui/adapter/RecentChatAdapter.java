/*
 * Renders ChatItem sessions into qq_recent_chat_item rows showing name, formatted time, last
 * message and an unread badge, reusing views through RecentChatHolder. Each bind attaches a
 * RecentChatClickListener that opens the session in KFChatActivity and a menu listener that only
 * logs. The list is kept by reference, and getItem returns its element directly.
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

import com.zaltetro.util.TimeUtil;
import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.ChatItem;

import java.util.List;

/**
 * 
 * 会话列表adapter
 */
public class RecentChatAdapter extends BaseAdapter {

	/**
	 * Package-visible so RecentChatClickListener can start activities from it.
	 */
	Context context;
	//session list
	private List items;

	private LayoutInflater inflater;
	
	public RecentChatAdapter(Context context, List items) {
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

		RecentChatHolder holder = null;

		//由getView来完成元素item的view对象创建，而且每个item会被调用很多次，如果不进行优化的话会增加系统的负担
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.qq_recent_chat_item, null);

			holder = new RecentChatHolder();
			/** 得到各个控件的对象 */
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.recent_userhead);
			holder.nameText = (TextView) convertView.findViewById(R.id.recent_name);
			holder.timeText = (TextView) convertView.findViewById(R.id.recent_time);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.recent_msg);
			holder.unreadText = (TextView) convertView.findViewById(R.id.recent_new_num);
			//convertView.setTag这个函数就是保存可以重用的对象，以便下次重用这个对象
			convertView.setTag(holder);
		} else {
			//convertView.getTag这个函数就是得到之前缓存的对象
			holder = (RecentChatHolder) convertView.getTag();
		}
		
		ChatItem item = (ChatItem)items.get(position);
	
		holder.nameText.setText(item.getName());
		// Color is reset on every bind, so recycled rows always show black names.
		holder.nameText.setTextColor(Color.BLACK);
		holder.timeText.setText(TimeUtil.formatTime(item.getTime()));
		holder.messageText.setText(item.getMessage());
		
		// A count of 3 shows "3"; zero or less hides the badge with INVISIBLE, which keeps its
		// space so the row layout does not shift. Both branches are needed because a recycled row
		// keeps the previous badge state.
		if (item.getUnreadCount() > 0)
		{
			holder.unreadText.setText(item.getUnreadCount() + "");
			holder.unreadText.setTextColor(Color.BLACK);
			holder.unreadText.setVisibility(View.VISIBLE);
		}else{
			holder.unreadText.setVisibility(View.INVISIBLE);
		}

		
		convertView.setOnClickListener(new RecentChatClickListener(this, item));
		convertView.setOnCreateContextMenuListener(new RecentChatMenuListener(this));
		
		return convertView;
	}
}
