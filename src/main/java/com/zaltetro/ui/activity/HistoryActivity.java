/*
 * Lists chat sessions read from ChatSessionManager through a RecentChatAdapter and, in the same
 * onCreate, sends a workgroup history query through ServiceLauncher. A HistoryQueryReceiver
 * listens for the com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY broadcast only between onStart and
 * onStop.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import com.zaltetro.db.ChatSessionManager;
import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.ui.adapter.RecentChatAdapter;

/**
 * Shows locally stored chat history and asks the service for the history of the agent's
 * workgroup.
 */
public class HistoryActivity extends Activity implements View.OnClickListener{
	
	private Button backButton;
	private ListView historyList;
	
	RecentChatAdapter historyAdapter;
	ArrayList records;
	
	private AccountStore appSettings;
	private String sessionId;
	
	/**
	 * The receiver is created once per activity instance with this activity, then registered and
	 * unregistered as a pair.
	 */
	private BroadcastReceiver historyReceiver = new HistoryQueryReceiver(this);
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zaltetro_titlebar_back_btn)
		{
			finish();
		}		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_history);
		
        appSettings = AccountStore.getInstance(this);
		
		backButton = (Button)findViewById(R.id.zaltetro_titlebar_back_btn);
		backButton.setOnClickListener(this);
		
        historyList = (ListView) this.findViewById(R.id.zaltetro_history_list_view);

		// The list shows the sessions as read here; nothing in this class reloads them.
		records = ChatSessionManager.getInstance(this).getAll();
        historyAdapter = new RecentChatAdapter(this, records);
        historyList.setAdapter(historyAdapter);	
        
        sessionId = appSettings.getSessionId();
        ServiceLauncher.queryWorkgroupHistory(appSettings.getWorkgroupJid(), HistoryActivity.this);
	}
	
    @Override 
    protected void onStart() { 
    	
        super.onStart(); 

        // Registering in onStart and unregistering in onStop keeps the two balanced. Unregistering
        // a receiver that is not registered throws IllegalArgumentException, so the two calls must
        // stay paired.
        IntentFilter filter = new IntentFilter("com.zaltetro.XMPP_QUERY_WORKGROUP_HISTORY"); 
        this.registerReceiver(historyReceiver, filter);
        
    } 
    
    @Override
	protected void onStop()
	{
    	super.onStop();
		
		unregisterReceiver(historyReceiver);
	}
}
