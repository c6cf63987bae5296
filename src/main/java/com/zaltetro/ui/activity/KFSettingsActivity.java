/*
 * Settings screen for one chat account, whose username arrives in the "username" extra. onCreate
 * wires the back, note, clear-records and close-chat buttons to the shared onClick dispatcher and
 * looks up the detail text views. It then asks ServiceLauncher to query that user's tags. A
 * UserTagReceiver is registered for the QUERY_USER_TAG2 action between onStart and onStop, so
 * broadcasts on that action only reach it while the screen is started. Clearing records and
 * closing the chat each go through a confirmation dialog. The OK button of each dialog is handled
 * by a separate listener object given this activity.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.lib.service.ServiceLauncher;

/**
 * 设置
 */
public class KFSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * The positive action of showClearMessageDialog is handled by ClearMessagesDialogListener, and its
     * Cancel button has no listener, so Cancel only dismisses the dialog.
     */
    private Button backButton;

    private Button closeChatButton;
    private Button clearRecordsButton;
    private Button noteButton;
    
    /**
     * Obtained from AccountStore.getInstance in onCreate. It and the view fields below have
     * package access, so other classes in this package can reach them.
     */
    AccountStore settingsManager;
    String username; //客服帐号
    
    TextView nicknameView;    
    TextView sexView;
    TextView languageView;
    
    TextView countryView;
    TextView provinceView;
    TextView cityView;
    
    TextView otherView;

    /**
     * Created once with the activity, so the same instance is registered in onStart and
     * unregistered in onStop; unregistering needs the exact object that was registered.
     */
    private BroadcastReceiver receiver = new UserTagReceiver(this);

    private void showClearMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(KFSettingsActivity.this);
        builder.setMessage(getString(R.string.zaltetro_settings_clearmessge_asure));
        builder.setPositiveButton(getString(R.string.zaltetro_ok),
                new ClearMessagesDialogListener(this));
        builder.setNegativeButton(getString(R.string.zaltetro_cancel),
                null);
        builder.create().show();
    }

    /**
     * Built like the clear dialog: OK goes to CloseChatDialogListener, and Cancel has a null
     * listener, so it only dismisses.
     */
    private void showCloseChatDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(KFSettingsActivity.this);
        builder.setMessage(getString(R.string.zaltetro_settings_closechat_asure));
        builder.setPositiveButton(getString(R.string.zaltetro_ok),
                new CloseChatDialogListener(this));
        builder.setNegativeButton(getString(R.string.zaltetro_cancel),
                null);
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. All four buttons wired in onCreate share this listener, and any
        // other id is ignored.
        switch (v.getId()) {
        case R.id.zaltetro_titlebar_back_btn:
            finish();
            break;
        case R.id.zaltetro_note:
        	Intent intent = new Intent(KFSettingsActivity.this, KFSettingNoteActivity.class);
        	// Passes the account on under the same "username" key this activity was started with;
        	// it is null if that extra was missing.
        	intent.putExtra("username", username);
        	startActivity(intent);
        	break;
        case R.id.zaltetro_clear_message_records:
            showClearMessageDialog();
            break;
        case R.id.zaltetro_close_chat:
        	showCloseChatDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zaltetro_activity_kfsettings);

        username = this.getIntent().getStringExtra("username");
        
        settingsManager = AccountStore.getInstance(this);
        
        backButton = (Button) this.findViewById(R.id.zaltetro_titlebar_back_btn);
        backButton.setOnClickListener(this);
        
        noteButton = (Button) this.findViewById(R.id.zaltetro_note);
        noteButton.setOnClickListener(this);
        
        clearRecordsButton = (Button) this.findViewById(R.id.zaltetro_clear_message_records);
        clearRecordsButton.setOnClickListener(this);
        closeChatButton = (Button) this.findViewById(R.id.zaltetro_close_chat);
        closeChatButton.setOnClickListener(this);
        
        nicknameView = (TextView)this.findViewById(R.id.nickname_detail);
    	sexView = (TextView)this.findViewById(R.id.sex_detail);
    	languageView = (TextView)this.findViewById(R.id.language_detail);
    	
    	countryView = (TextView)this.findViewById(R.id.country_detail);
    	provinceView = (TextView)this.findViewById(R.id.province_detail);
    	cityView = (TextView)this.findViewById(R.id.city_detail);
    	
    	otherView = (TextView)this.findViewById(R.id.other_detail);
    	
    	//初始化请求用户详情
        ServiceLauncher.queryUserTag(username, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
      //注册监听收到用户Tag消息返回
        IntentFilter queryUserTagFilter = new IntentFilter();
        queryUserTagFilter
                .addAction("com.zaltetro.QUERY_USER_TAG2");
        // Registered in onStart rather than onCreate so that it pairs with the unregister in
        // onStop; a broadcast on this action is not delivered here while the screen is stopped.
        registerReceiver(receiver, queryUserTagFilter);
        
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with registerReceiver in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(receiver);
    }

}
