/*
 * Shows the phone-number screen from its layout and closes it through the back handler, with no
 * other logic.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 修改手机号码界面
 */
public class PersonalPhoneNumActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_phone_num);
	}

	public void personal_phone_num_back(View v) {
		this.finish();
	}

}
