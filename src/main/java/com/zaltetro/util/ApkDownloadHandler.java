/*
 * Turns messages posted by the background package download into updates of the manager's download
 * dialog, running on the looper of the thread that created the handler.
 */
package com.zaltetro.util;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ApkDownloadHandler extends Handler {
	final UpdateManager owner;

	ApkDownloadHandler(UpdateManager umgr) {
		owner = umgr;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		// what 0 reports failure, 1 a progress refresh from the size fields just written by the
		// task, and 2 a finished download that is installed at once.
		case 0:
			owner.downloadDialog.dismiss();
			Toast toast = Toast.makeText(owner.context, "无法下载安装文件，请检查SD卡是否挂载", 3000);  
			toast.show();
			
			break;
		case 1:
			owner.progressBar.setProgress(owner.progressPercent);
			owner.progressText.setText(new StringBuilder()
					.append(owner.downloadedSize).append("/")
					.append(owner.totalSize).toString());
			break;
		case 2:
			owner.downloadDialog.dismiss();
			owner.installApk();
			break;
		}
	}
}
