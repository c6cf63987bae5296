/*
 * Builds a dialog whose content is a centred vertical stack, with an indeterminate spinner above
 * the message text.
 */
package com.zaltetro.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框 (转圈 + 提示文字), 由调用者 show / dismiss
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// The padding is 40 raw pixels on each side, not density-scaled units.
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView tipText = new TextView(context);
		tipText.setText(msg);
		layout.addView(tipText);

		Dialog loadingDialog = new Dialog(context);
		// This must run before setContentView, because Android rejects requestWindowFeature once
		// content has been added.
		loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}
}
