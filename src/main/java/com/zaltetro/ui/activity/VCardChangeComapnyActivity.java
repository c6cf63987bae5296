/*
 * Edits the vCard company, starting from the "company" extra. The submit handler rejects empty
 * input with a toast. Otherwise it disables the confirm button, shows a progress toast and starts
 * a VCardCompanySaveThread with a VCardCompanyHandler.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class VCardChangeComapnyActivity extends Activity {

	private TextView inputView;

	private Button confirmButton;

	String company;

	private void updateCompany() {

		Toast.makeText(VCardChangeComapnyActivity.this, "正在修改,请稍后...",
				Toast.LENGTH_LONG).show();

		VCardCompanyHandler handler = new VCardCompanyHandler(
				VCardChangeComapnyActivity.this);
		VCardCompanySaveThread thread = new VCardCompanySaveThread(
				VCardChangeComapnyActivity.this, handler);
		thread.start();
	}
	
	public void add_friends_search(View view) {

		// The text is stored in the field before the save thread, which is given this activity,
		// starts.
		company = inputView.getText().toString();

		if (company.length() <= 0) {
			Toast.makeText(VCardChangeComapnyActivity.this, "不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// Disabled so a second tap cannot start another save while one is running.
			confirmButton.setEnabled(false);
			updateCompany();
		}

	}

	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vcard_change_comapny);

		confirmButton = (Button) findViewById(R.id.add_friends_btn);
		inputView = (TextView) findViewById(R.id.add_friends_user_edit);
		company = getIntent().getStringExtra("company");
		inputView.setText(company);
	}
}
