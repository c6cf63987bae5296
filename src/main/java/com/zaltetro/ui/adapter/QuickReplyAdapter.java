/*
 * Lists QuickReply entries as single text rows from quick_reply_item, recycling views through
 * QuickReplyHolder. Each bind sets the reply content in black and attaches a
 * QuickReplyClickListener that returns that content to the calling screen. The items list is kept
 * by reference, so callers must notify the adapter after changing it.
 */
package com.zaltetro.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.QuickReply;

import java.util.List;

/**
 * 默认回复语
 */
public class QuickReplyAdapter extends BaseAdapter {

	/**
	 * Log tag shared with the click and menu listeners.
	 */
	static final String TAG = QuickReplyAdapter.class.getSimpleName();
	
    /**
     * Package-visible so QuickReplyClickListener can cast it to QuickReplyActivity.
     */
    Context context;
    //默认回复语list
	private List items;

	/**
	 * Created once in the constructor and reused for every row.
	 */
	private LayoutInflater inflater;
	
	public QuickReplyAdapter(Context context, List items) {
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

		QuickReplyHolder holder = null;

		//由getView来完成元素item的view对象创建，而且每个item会被调用很多次，如果不进行优化的话会增加系统的负担
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.quick_reply_item, null);

			holder = new QuickReplyHolder();
			/** 得到各个控件的对象 */
			holder.nameText = (TextView) convertView.findViewById(R.id.recent_name);
			//convertView.setTag这个函数就是保存可以重用的对象，以便下次重用这个对象
			convertView.setTag(holder);
		} else {
			//convertView.getTag这个函数就是得到之前缓存的对象
			holder = (QuickReplyHolder) convertView.getTag();
		}
		
		QuickReply item = (QuickReply)items.get(position);
	
		holder.nameText.setText(item.getContent());
		holder.nameText.setTextColor(Color.BLACK);

		
		// A new listener is bound on every call so a recycled row reports its current item, not
		// the one it showed before.
		convertView.setOnClickListener(new QuickReplyClickListener(this, item));
		convertView.setOnCreateContextMenuListener(new QuickReplyMenuListener(this));
		
		return convertView;
	}
}
