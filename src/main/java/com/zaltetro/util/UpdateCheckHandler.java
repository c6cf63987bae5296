/*
 * Receives the version-check result on the thread that created it and picks the dialog to show. If
 * the checking dialog exists but is no longer showing, the result is ignored. When the fetched
 * version code exceeds the installed one, it stores the download address and log and shows the
 * update dialog. Otherwise it calls showResultDialog, with 0 when no newer version exists or 1
 * when no info arrived, but only if showMessage is set.
 */
package com.zaltetro.util;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for update check.
 */
class UpdateCheckHandler extends Handler {

	final UpdateManager 	owner;

	/**
	 * When false, a dialog appears only if a newer version is found.
	 */
	private final boolean	showMessage;


	UpdateCheckHandler(final UpdateManager owner, final boolean showMessage) {
		super();
		this.owner = owner;
		this.showMessage = showMessage;
	}

	@Override
	public void handleMessage(final Message msg) {

		//检查中对话框已被关闭时不再处理
		if(owner.checkDialog != null){
			if(!owner.checkDialog.isShowing())
				return;
		}
		
		//检查完毕后，delete掉检查中对话框
		if(showMessage && owner.checkDialog != null){
			owner.checkDialog.dismiss();
			owner.checkDialog = null;
		}
		
		if (msg.what == 1) {
			System.out.println("msg.what == 1");
			owner.versionInfo = (UpdateInfo)msg.obj;
			if(owner.versionInfo != null) {
				System.out.println("mUpdate != null");
				// Example: installed 5 and fetched 6 shows the update dialog; fetched 5 falls to
				// the else branch.
				if(owner.versionCode < owner.versionInfo.getVersionCode()){
					System.out.println("curVersionCode < mUpdate.getVersionCode()");
					//保存下载地址和更新日志
					owner.downloadUrl = owner.versionInfo.getDownloadUrl();
					owner.updateLog = owner.versionInfo.getUpdateLog();
					
					owner.showUpdateDialog();
				} else{
					
					if(showMessage){
						System.out.println("isShowMsg");
						owner.showResultDialog(0);
					}
				}
			} else {
				System.out.println("mUpdate == null");
				if(showMessage)
					owner.showResultDialog(1);
			}
		} else if(showMessage) {
			owner.showResultDialog(1);
		}
	}
}
