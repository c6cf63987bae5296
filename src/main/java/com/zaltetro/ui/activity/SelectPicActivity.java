/*
 * Relay activity with no layout of its own. It opens the gallery picker as soon as it is created,
 * relays the pick back to its caller, and finishes.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * 选择头像图片: 打开相册, 把选中图片的uri原样返回给调用者(RESULT_OK, data.getData())
 */
public class SelectPicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从相册选取照片
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// This is the only request started here, so onActivityResult does not check the request
		// code.
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getData() != null) {
			Intent result = new Intent();
			result.setData(data.getData());
			setResult(RESULT_OK, result);
		} else {
			// Backing out, a failed pick, or a result with no uri all report RESULT_CANCELED.
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
