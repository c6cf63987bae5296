/*
 * Shows a fixed profile summary layout, with no logic beyond inflating it.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * 用户信息精简资料界面
 */
public class ProfileWeixinActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_weixin);
	}
}
