/*
 * Lists the waiting entries from WaitingManager in a ListView through a WaitingAdapter. A
 * title-bar back button finishes the screen.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zaltetro.db.WaitingManager;
import com.zaltetro.ui.adapter.WaitingAdapter;

import java.util.ArrayList;

public class WaitingActivity extends Activity implements View.OnClickListener{
	
	private Button backButton;
	private ListView waitingListView;
	private WaitingAdapter adapter;
	private ArrayList items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_waiting);
		
		//back button
        backButton = (Button) this.findViewById(R.id.zaltetro_titlebar_back_btn);
        backButton.setOnClickListener(this);
        
        //list
        waitingListView = (ListView) this.findViewById(R.id.zaltetro_waiting_list_view);
        
        // The list is read only once, here. Nothing in this activity reloads it, so changes show
        // only when the screen is created again.
        items = WaitingManager.getInstance(this).getWaitingList();
        
        adapter = new WaitingAdapter(this,items);
        
        waitingListView.setAdapter(adapter);
		
    }

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener; any other id falls through and does
		// nothing.
		int id = v.getId();
		//back
        if(id == R.id.zaltetro_titlebar_back_btn){
        	finish();
        }
	}

}
