/*
 * List adapter for recent conversations: each ChatItem becomes a qq_recent_chat_item row whose
 * title, avatar and preview text depend on the item's username, type and message. Rows are
 * recycled through a ChatHolder in the view tag. Each bind attaches a ConversationClickListener
 * for that item, which opens the matching chat, so the context field is package-visible for it.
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

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.ChatItem;
import com.zaltetro.util.TimeUtil;

import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class ConversationAdapter extends BaseAdapter {
	static final String TAG = ConversationAdapter.class.getSimpleName();
	
	Context context;

	/**
	 * Every element must be a ChatItem; getView casts without checking.
	 */
	private List sessions;
	
	private LayoutInflater inflater;

	AccountStore accountStore;

	public ConversationAdapter(Context context, List sessions) {
		super();
		this.context = context;
		this.sessions = sessions;

		inflater = LayoutInflater.from(context);
		
		accountStore = AccountStore.getInstance(context);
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
		ChatHolder holder;

		// A recycled row already carries its holder, so view lookups happen only on first
		// inflation.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qq_recent_chat_item, null);

			holder = new ChatHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.recent_userhead);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.recent_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.recent_time);
			holder.messageText = (TextView) convertView
					.findViewById(R.id.recent_msg);
			holder.unreadText = (TextView) convertView
					.findViewById(R.id.recent_new_num);

			convertView.setTag(holder);
		} else {
			holder = (ChatHolder) convertView.getTag();
		}

		ChatItem session = (ChatItem) sessions.get(position);

        // Title order: a fixed label for username admin, another for an empty username, then a
        // non-blank nickname, else the raw username; a nickname of only spaces falls back to the
        // username. getUsername() must not be null.
        if(session.getUsername().equals("admin"))
        {
            holder.nameText.setText("微客服");
        }else if(session.getUsername().equals("")){
            holder.nameText.setText("系统通知");
        }
        else if(session.getNickname()!=null&&session.getNickname().trim().length()>0){
			holder.nameText
			    .setText(session.getNickname());
		}else{
			holder.nameText
			    .setText(session.getUsername());
		}

		if(session.getType().equals("roster"))
			holder.avatar.setImageResource(R.drawable.zaltetro_ic_sex_female);
		else if(session.getType().equals("visitor"))
			holder.avatar.setImageResource(R.drawable.zaltetro_ic_sex_male);
		else if(session.getType().equals("groupchat")){
			holder.avatar.setImageResource(R.drawable.tab_find_frd_normal);
			holder.nameText.setText("内部群聊");
		}
		else if(session.getType().equals("privatechat")){
			holder.avatar.setImageResource(R.drawable.tab_find_frd_normal);
			// The username here is a room JID with a resource: "room@server/nick" shows "nick",
			// the label, then "room".
			holder.nameText.setText(StringUtils.parseResource(session.getUsername())+"来自群:"+StringUtils.parseName(session.getUsername()));
		}
		
		holder.nameText.setTextColor(Color.BLACK);
		holder.timeText.setText(TimeUtil.formatRelativeTime(session.getTime()));
		if(session.getMessage().startsWith("system_info:visitor_join_chat_session")){
			holder.messageText.setText("访客进入");
		}else if(session.getMessage().startsWith("system_info:visitor_leave_chat_session")){
            holder.messageText.setText("访客离开");
        }else if(session.getMessage().startsWith("system_info:visitor_close_chat_session")){
            holder.messageText.setText("访客关闭会话");
        }else if(session.getMessage().startsWith("system_info:visitor_rated")){
            holder.messageText.setText("访客已评价");
        }else if(session.getMessage().startsWith("http://")&&session.getMessage().endsWith(".amr")){
			holder.messageText.setText("语音");
		}else if(session.getMessage().startsWith("http://")&&(session.getMessage().endsWith(".jpg")||session.getMessage().endsWith(".jpeg")||session.getMessage().endsWith(".png")||session.getMessage().endsWith(".gif"))){
			holder.messageText.setText("图片");
        }
		else holder.messageText.setText(session.getMessage());

		// INVISIBLE hides the badge but keeps its space, so the row layout does not shift.
		if (session.getUnreadCount() > 0) {
			holder.unreadText.setText(String.valueOf(session.getUnreadCount()));
			holder.unreadText.setTextColor(Color.BLACK);
			holder.unreadText.setVisibility(View.VISIBLE);
		} else {
			holder.unreadText.setVisibility(View.INVISIBLE);
		}

		// The listener captures this row's ChatItem, so a recycled view always opens the item it
		// currently shows.
		convertView.setOnClickListener(new ConversationClickListener(this, session));

		convertView.setOnCreateContextMenuListener(new ChatContextMenuLogListener(this));

		return convertView;
	}
}
