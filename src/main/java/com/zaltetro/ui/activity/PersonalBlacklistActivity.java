/*
 * Shows the blacklist screen. The list gets its long-click listener once in onCreate. Every
 * onResume starts a BlacklistLoadThread paired with a BlacklistHandler built on this activity, so
 * the load runs again each time the screen comes back to the foreground.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.zaltetro.ui.adapter.BlacklistAdapter;

import java.util.List;

/**
 * 黑名单管理界面
 */
public class PersonalBlacklistActivity extends Activity {

	ListView blackListView;
	List blacklist;
	
	BlacklistAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the soft keyboard hidden when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setContentView(R.layout.activity_personal_blacklist);
		
		blackListView = (ListView) findViewById(R.id.black_list_listView);
		
		blackListView.setOnItemLongClickListener(new BlacklistLongClickListener(this));
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		loadBlacklist();
	}

	/**
	 * 在后台线程中加载黑名单
	 */
	private void loadBlacklist() {
		BlacklistHandler handler	= new BlacklistHandler(this);
		BlacklistLoadThread thread = new BlacklistLoadThread(this, handler);
		thread.start();
	}

	/**
	 * Takes a View so it can serve as a click handler, and closes this screen.
	 */
	public void personal_blacklist_back(View v) {
		this.finish();
	}

}
