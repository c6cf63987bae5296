/*
 * Login screen that stores the typed account and password in AccountStore and then starts the
 * connect service action. doLogin disables the login button and shows a loading dialog.
 * onConnectionStateChanged then takes an int state: it dismisses that dialog on disconnect and
 * re-enables the button for every state it handles. Once XmppSender reports online, it queries the
 * workgroup and its roster and finishes. A disconnect clears the stored credentials. A
 * connection-changed receiver built with this activity is registered only between onStart and
 * onStop. Two Back presses within two seconds finish the screen and exit the app.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.xmpp.XmppSender;
import com.zaltetro.lib.media.LogUtil;
import com.zaltetro.lib.service.ServiceLauncher;
import com.zaltetro.util.AppExitHelper;
import com.zaltetro.util.IntentHelper;
import com.zaltetro.util.LoadingDialog;

public class LoginActivity extends Activity implements
        CompoundButton.OnCheckedChangeListener {

    private CheckBox autoSaveCheckBox = null;
    private Button loginButton = null;
    private Button registButton = null;
    private EditText accountEdit = null;
    private EditText passwordEdit = null;

    /**
     * Holds the credentials written by doLogin and cleared on disconnect, plus the auto-save flag
     * that the checkbox mirrors. It is fetched in onCreate before initViews reads from it.
     */
    private AccountStore settingsManager;

    /**
     * At most one loading dialog is kept. showLoginProgress dismisses any previous one before
     * creating another, and dismissLoginProgress nulls the field, so a second dismiss does
     * nothing.
     */
    private Dialog progressDialog = null;

    /**
     * Back presses closer together than this many milliseconds count as a double press.
     * lastBackPressTime starts at 0, so the first press shows the hint.
     */
    private long exitIntervalMs = 2000;
    private long lastBackPressTime = 0;
    
    private BroadcastReceiver connectionReceiver = new ConnectionChangeReceiver(this);
    
    /**
     * A single listener instance, built with this activity, serves both the register and login
     * buttons.
     */
    private View.OnClickListener clickListener = new LoginClickListener(this);
    
    private void showLoginProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = LoadingDialog.createLoadingDialog(LoginActivity.this,"登录中,请稍后...");
        progressDialog.show();
    }

    private void dismissLoginProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void initViews() {
        autoSaveCheckBox = (CheckBox) findViewById(R.id.auto_save_password);
        autoSaveCheckBox.setOnCheckedChangeListener(this);
        // The listener is attached first, so setChecked can call onCheckedChanged, which writes
        // the same value back to the store.
        autoSaveCheckBox.setChecked(settingsManager.isAutoSavePassword());

        registButton = (Button) findViewById(R.id.regist_btn);
        registButton.setOnClickListener(clickListener);
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(clickListener);

        accountEdit = (EditText) findViewById(R.id.lgoin_accounts);
        passwordEdit = (EditText) findViewById(R.id.login_password);
    }

    /**
     * Any state outside 1 to 6 throws IllegalStateException. Every handled state ends at
     * setEnabled(true), so the user can submit again after any reported change.
     */
    public void onConnectionStateChanged(int state) {
        switch (state) {
        case 1:
            LogUtil.debugLog(
                    "DISCONNECTED");
            dismissLoginProgress();
            // With both credentials cleared, MainActivity.onResume finds an empty username and
            // opens this screen again.
            settingsManager.setUsername("");
            settingsManager.setPassword("");
            break;
        case 2:
            LogUtil.debugLog("CONNECTING");
            break;
        case 3:
            LogUtil.debugLog("CONNECTED");
            // The CONNECTED state alone is not enough: the dialog stays up and the screen stays
            // open until XmppSender also reports online.
            if (XmppSender.isOnline()) {
            	
            	dismissLoginProgress();
                
                //初始化查询商家队列
                ServiceLauncher.queryWorkgroup(LoginActivity.this);
                //初始化查询商家队列排队量
                ServiceLauncher.queryWorkgroupRoster(LoginActivity.this);
                
            	// finish() only schedules the close, so execution still reaches the setEnabled
            	// call below.
            	finish();
            }
            break;
        case 4:
            LogUtil.debugLog("DISCONNECTING");
            break;
        case 5:
            LogUtil.debugLog("WAITING_TO_CONNECT");
        case 6:
            LogUtil.debugLog("WAITING_FOR_NETWORK");
            break;
        default:
            throw new IllegalStateException();
        }

        loginButton.setEnabled(true);
    }

    public void openHelp() {
        Intent intent = new Intent();
        intent.setClass(LoginActivity.this, HelpViewpager.class);
        startActivity(intent);
    }

    public void doLogin() {

        // Both fields are checked after trimming, so whitespace-only input counts as empty and
        // only shows a toast.
        if (accountEdit.getText().toString().trim().length() == 0
                || passwordEdit.getText().toString().trim().length() == 0) {
            Toast.makeText(this, R.string.username_password_should_not_be_null,
                    Toast.LENGTH_SHORT).show();
        } else {
            // Stays disabled until the next connection-state callback re-enables it, which blocks
            // repeated submits while connecting.
            loginButton.setEnabled(false);
            
            showLoginProgress();

            // Both values are stored trimmed, and they are written before the CONNECT action is
            // started.
            settingsManager.setUsername(accountEdit.getText().toString().trim());// 设置用户名
            settingsManager.setPassword(passwordEdit.getText().toString()
                    .trim()); // 设置密码

            IntentHelper.startService(this, "com.zaltetro.gtalkssms.action.CONNECT");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        settingsManager.setAutoSavePassword(isChecked);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        settingsManager = AccountStore.getInstance(this);

        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeat from a held key. Example: presses at 10000 and
        // 11500 ms are 1500 apart, which is under 2000, so the second press finishes and calls
        // exitApp. A press at 12500 instead would only show the hint and reset the time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();

            if ((currentTime - lastBackPressTime) >= exitIntervalMs) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();

                lastBackPressTime = currentTime;
            } else {
                finish();
                AppExitHelper.exitApp();
            }
        }
        return false;
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
      //注册监听连接状态receiver
        IntentFilter loginFilter = new IntentFilter();
        loginFilter
                .addAction("com.zaltetro.gtalkssms.action.XMPP.CONNECTION_CHANGED");
        // Registered only while started; connection changes that happen while the screen is
        // stopped are not seen here.
        registerReceiver(connectionReceiver, loginFilter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(connectionReceiver);
    }
}
