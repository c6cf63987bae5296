/*
 * Shows and changes the agent's online status, stored in AccountStore as "online" or "offline",
 * with a check mark on the matching row. Each choice updates the marks, stores the value and then
 * calls the matching ServiceLauncher method.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;

public class KFSettingOnlinestatusActivity extends Activity implements View.OnClickListener {
	
	private Button backButton;

	
	private ImageView onlineCheck;
	private ImageView offlineCheck;
	
	private AccountStore settings;


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.online_status_back_btn) {
			KFSettingOnlinestatusActivity.this.finish();
		}
		
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kfsetting_onlinestatus);
		
		backButton = (Button) this.findViewById(R.id.online_status_back_btn);
		backButton.setOnClickListener(this);
		
		onlineCheck = (ImageView) this.findViewById(R.id.online_check_ok);
		offlineCheck = (ImageView) this.findViewById(R.id.offline_check_ok);

		settings = AccountStore.getInstance(this);
		// Any stored value other than "offline" is shown as online.
		if(settings.getOnlineStatus().equals("offline"))
		{
			onlineCheck.setVisibility(View.GONE);
			offlineCheck.setVisibility(View.VISIBLE);
		}
		else
		{
			onlineCheck.setVisibility(View.VISIBLE);
			offlineCheck.setVisibility(View.GONE);
			
		}
		
	}
	
	/**
	 * acceptChat and rejectChat take a View, the signature layout onClick handlers need.
	 */
	public void acceptChat(View v)
	{
		onlineCheck.setVisibility(View.VISIBLE);
		offlineCheck.setVisibility(View.GONE);
		
		settings.setOnlineStatus("online");
		
		// Tapping the already selected row repeats both the store and the call.
		ServiceLauncher.queryOnlineStatus(this);
	}
	
	public void rejectChat(View v)
	{
		onlineCheck.setVisibility(View.GONE);
		offlineCheck.setVisibility(View.VISIBLE);
		
		settings.setOnlineStatus("offline");
		
		ServiceLauncher.queryOfflineStatus(this);
	}
}
