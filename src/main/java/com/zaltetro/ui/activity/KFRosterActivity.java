/*
 * Shows the workgroup roster in a searchable list and returns a chosen agent to the caller.
 * onStart registers rosterReceiver for the roster query action and asks ServiceLauncher for the
 * roster; onStop unregisters it and empties both lists. filterRoster rebuilds the displayed list
 * from allRoster. The activity finishes with result code 10 and an "agentjid" extra.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zaltetro.lib.media.ChatSender;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.ui.adapter.RosterAdapter;
import com.zaltetro.ui.model.RosterItem;
import com.zaltetro.util.RosterComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KFRosterActivity extends Activity implements View.OnClickListener {
	
	private Button backButton;
	EditText searchBar;
	
	private ListView rosterListView;
	
	/**
	 * This is the same list object the adapter received in onCreate. filterRoster edits it in
	 * place, so replacing it with a new list would leave the adapter showing the old one.
	 */
	List filteredRoster = new ArrayList();
	/**
	 * Full roster that filterRoster copies from.
	 */
	List allRoster = new ArrayList();
	
	RosterAdapter adapter;
	
	private BroadcastReceiver rosterReceiver = new RosterQueryReceiver(this);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.zaltetro_titlebar_back_btn) {
			// Back returns result 10 with an empty agentjid rather than cancelling.
			Intent data = new Intent();  
			data.putExtra("agentjid", "");
			setResult(10, data); 
			KFRosterActivity.this.finish();
		}

	}
	
	public void hideKeyboard(Context context, boolean gotfocus)
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		// Uses the search bar's window token, so searchBar must already be set; onResume runs
		// after onCreate, which sets it.
		imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
	}
	
	public void finishWithAgent(String agent)
	{
		Intent data = new Intent();  
		// Appends ChatSender.domainSuffix to the given name to form the returned id.
		data.putExtra("agentjid", agent + ChatSender.domainSuffix);
		setResult(10, data); 
		KFRosterActivity.this.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfroster);

		backButton = (Button) this.findViewById(R.id.zaltetro_titlebar_back_btn);
		backButton.setOnClickListener(this);
		
		rosterListView = (ListView)this.findViewById(R.id.roster_listView);
		
		searchBar = (EditText)this.findViewById(R.id.roster_searchbar);
		searchBar.addTextChangedListener(new RosterSearchWatcher(this));
		
		Collections.sort(filteredRoster, new RosterComparator());
		adapter = new RosterAdapter(this, filteredRoster);
		rosterListView.setAdapter(adapter);
		
	}
	
	protected void onResume() {
		super.onResume();
		hideKeyboard(this,false);
	}
	
	/**
	 * An empty query rebuilds filteredRoster from allRoster. A non-empty one rebuilds it too, then
	 * removes the entries whose name lacks the query (case-sensitive).
	 */
	public void filterRoster(String query)
	{
		
		// query must not be null. The empty case copies allRoster item by item into the emptied
		// list.
		if (query.length() == 0)
		{
			filteredRoster.clear();
			
			int size = allRoster.size();
			for (int i=0;i<size;i++)
			{
				filteredRoster.add(allRoster.get(i));
			}
		}
		else
		{
			// For a non-empty query, the full list is restored first and then items are removed
			// from the end, so removals never shift indices still to be visited. Example: Anna,
			// Bob, Annie with query Ann keeps Anna and Annie.
			filterRoster("");
			for (int i=(filteredRoster.size()-1);i>=0;i--)
			{
				if (!((RosterItem)filteredRoster.get(i)).getName().contains(query))
				{
					filteredRoster.remove(i);
				}
			}
		}
		
		// Sorting after every rebuild keeps RosterComparator order whatever order allRoster holds.
		Collections.sort(filteredRoster, new RosterComparator());
		adapter.notifyDataSetChanged();
	}
	
    protected void onStart() {
    	super.onStart();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER");
        // Registered before the query below is sent, so the reply cannot arrive before the
        // receiver is in place.
        this.registerReceiver(rosterReceiver, filter);
        
        ServiceLauncher.queryWorkgroupRoster(this);

    }
    
    protected void onStop() {
    	super.onStop();
        
        this.unregisterReceiver(rosterReceiver); 

        // Emptying on stop means the list refills from the fresh query in the next onStart.
        filteredRoster.clear();
        allRoster.clear();
        adapter.notifyDataSetChanged();

    }
	

}
