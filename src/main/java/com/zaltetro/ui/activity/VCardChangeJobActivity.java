/*
 * Edits the vCard job title in the same way. The field is prefilled from the "job" extra and
 * rejected when empty. Otherwise the confirm button is disabled and a VCardJobSaveThread with a
 * VCardJobHandler saves it.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class VCardChangeJobActivity extends Activity {

	private TextView inputView;

	private Button confirmButton;

	String job;

	private void updateJob() {

		Toast.makeText(VCardChangeJobActivity.this, "正在修改,请稍后...",
				Toast.LENGTH_LONG).show();

		VCardJobHandler handler = new VCardJobHandler(
				VCardChangeJobActivity.this);
		VCardJobSaveThread thread = new VCardJobSaveThread(
				VCardChangeJobActivity.this, handler);
		thread.start();
		
	}
	
	public void add_friends_search(View view) {

		job = inputView.getText().toString();

		// Only empty text is rejected, so a single space has length 1 and is saved.
		if (job.length() <= 0) {
			Toast.makeText(VCardChangeJobActivity.this, "不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			// Blocks repeated taps while the save runs, and nothing in this class enables the
			// button again.
			confirmButton.setEnabled(false);
			updateJob();
		}

	}

	public void back(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vcard_change_job);

		confirmButton = (Button) findViewById(R.id.add_friends_btn);
		inputView = (TextView) findViewById(R.id.add_friends_user_edit);
		job = getIntent().getStringExtra("job");
		inputView.setText(job);
	}
}
