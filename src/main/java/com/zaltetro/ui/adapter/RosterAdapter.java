/*
 * Binds RosterItem rows to sidebar_item with catalog headers and a letter index, like
 * ContactAdapter, but always shows the username and routes clicks to RosterClickListener, which
 * ends a KFRosterActivity with the chosen agent. Views are recycled through RosterHolder, and a
 * header is shown only where the catalog differs from the previous row, so the list must already
 * be grouped by catalog.
 */
package com.zaltetro.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zaltetro.ui.activity.R;
import com.zaltetro.ui.model.RosterItem;

import java.util.List;

/**
 * 好友列表adapter
 */
public class RosterAdapter extends BaseAdapter implements SectionIndexer{
	
	/**
	 * Package-visible so RosterClickListener can cast it to KFRosterActivity.
	 */
	Context context;
	
	//联系人list
	private List contacts = null;
	
	//在构造器里边需要进行listview的数据源的初始化
	public RosterAdapter(Context context, List list) {
		this.context = context;
		this.contacts = list;
	}

	@Override
	public int getCount() {
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RosterHolder holder = null;
		
		//由getView来完成元素item的view对象创建，而且每个item会被调用很多次，如果不进行优化的话会增加系统的负担
		if (convertView == null) {

			holder = new RosterHolder();
			
			//对那个view做元素的填充
			convertView = LayoutInflater.from(this.context).inflate(R.layout.sidebar_item, null);
			
			/** 得到各个控件的对象 */
			holder.avatar = (ImageView) convertView.findViewById(R.id.img);
			holder.nameText = (TextView) convertView.findViewById(R.id.title);
			holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
			
			holder.relationText = (TextView) convertView.findViewById(R.id.relation_name);
			
			//convertView.setTag这个函数就是保存可以重用的对象，以便下次重用这个对象
			convertView.setTag(holder);
		} else {
			//convertView.getTag这个函数就是得到之前缓存的对象
			holder = (RosterHolder) convertView.getTag();
		}
		
		RosterItem item = (RosterItem)contacts.get(position);
		
		//获取数据源中每一项联系人的拼音标题
		if (position == 0)
		{
			//当position=0时，设置首字母为当前标题，并且设置可视
			holder.catalogText.setVisibility(View.VISIBLE);
			holder.catalogText.setText(item.getCatalog());
		}else{
			//获取前一项的拼音标题
			String preCatalog = ((RosterItem)contacts.get(position-1)).getCatalog();
			// Every branch sets visibility since a recycled row may still hold another position's
			// header state; catalogs B, C, C give headers on rows 0 and 1 only. A null catalog on
			// any row after the first throws here.
			if (item.getCatalog().equals(preCatalog)) //如果前一项的标题与当前项的标题一样
			{
				//则设置不可视
				holder.catalogText.setVisibility(View.GONE);
			}else{
				holder.catalogText.setVisibility(View.VISIBLE);
				holder.catalogText.setText(item.getCatalog());
			}
		}
		
		holder.nameText.setText(item.getUsername());
		
		holder.relationText.setText(item.getRelation());
		
		convertView.setOnClickListener(new RosterClickListener(this, item));
		convertView.setOnCreateContextMenuListener(new RosterMenuListener(this));

		
		return convertView;
	}
	
	
	@Override
	public int getPositionForSection(int section) {
		//'!'对应列表顶部
		if (section == 33) {
			return 0;
		}
		// Compares the section character code with each upper-cased first catalog letter in order;
		// catalogs a, b with section 'A' match at i=0 and return 1, and an empty catalog throws at
		// charAt.
		for (int i = 0; i < getCount(); i++) {
			String catalog = ((RosterItem)contacts.get(i)).getCatalog();

			char firstChar = catalog.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i+1;
			}
		}
		
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
