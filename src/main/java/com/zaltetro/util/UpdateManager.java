/*
 * Drives an in-app update as a process-wide singleton. checkUpdate reads the installed version and
 * starts UpdateChecker with an UpdateCheckHandler, and showDownloadDialog starts ApkDownloadTask
 * on a worker thread. The package-private fields are the state shared with those classes: the task
 * writes paths, sizes and percent, and ApkDownloadHandler reads them on its looper thread to
 * refresh the dialog and finally call installApk. The cancelled flag is how the dialog stops the
 * download loop.
 */
package com.zaltetro.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.ui.activity.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用程序更新工具包
 * 
 */
public class UpdateManager {

	String updateLog = "";
	String downloadUrl = "";
	String downloadDir = "";

	String apkPath = "";
	String tmpPath = "";
	/**
	 * Formatted sizes such as "1.25MB", written by the download task and shown as
	 * downloaded/total.
	 */
	String totalSize;
	String downloadedSize;

	int versionCode;
	private String versionName = "";
	/**
	 * Its version name forms the downloaded file names.
	 */
	UpdateInfo versionInfo;
	ProgressDialog checkDialog;
	Context context;
	private Dialog updateDialog;
	private Dialog alertDialog;
	Dialog downloadDialog;
	ProgressBar progressBar;
	TextView progressText;
	int progressPercent;
	private Thread downloadThread;
	private static UpdateManager instance = null;
	/**
	 * Checked by the download loop after each chunk; true ends the transfer.
	 */
	boolean cancelled;


	public static UpdateManager getInstance(){
		if (instance == null) {
			instance = new UpdateManager();
		}
		// Cleared on every lookup so that a download cancelled earlier doesn't end the next one at
		// its first chunk.
		instance.cancelled = false;
		return instance;
	}


	final void showResultDialog(final int code) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("系统提示");
		// Code 0 reports that the app is current and 1 that the check failed; any other code gives
		// a dialog with only a title and a button.
		if (code == 0) {
			builder.setMessage("您当前已经是最新版本");
		} else if (code == 1) {
			builder.setMessage("无法获取版本更新信息");
		}
		builder.setPositiveButton("确定", null);
		alertDialog = builder.create();
		alertDialog.show();
	}

	final UpdateInfo fetchVersionInfo() {
		// Stays null on a non-200 status, invalid JSON or a missing field, or a request error; the
		// client is shut down afterwards in each of these cases.
		UpdateInfo info = null;
		HttpGet httpget = new HttpGet(AccountStore.getInstance(context).getString("updateUrl",
						"http://updates.example/admin/index.php/app/version"));
		HttpResponse response = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			response = client.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String jsonStr = EntityUtils.toString(response.getEntity());
				System.out.println(jsonStr);
				String versionCode = "";
				String versionName = "";
				String downloadUrl = "";
				String updateLog = "";
				try {
					JSONObject json = new JSONObject(jsonStr);
					versionCode = json.getString("versionCode");
					versionName = json.getString("versionName");
					downloadUrl = json.getString("downloadUrl");
					updateLog = json.getString("updateLog");

					System.out.println("versionCode:" + versionCode + " versionName:" + versionName 
							+ "downloadUrl:"+ downloadUrl+ "updateLog:"+ updateLog);
					info = new UpdateInfo(StringUtils.toInt(versionCode), versionName,
							downloadUrl, updateLog);

				} catch (JSONException ex) {
					ex.printStackTrace();
				}
			} else {
				System.out.println("Error Response: "
						+ response.getStatusLine().toString());
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return info;
	}

	private void loadPackageInfo(){
		// If the package lookup fails, the previous version values stay.
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException ne) {
			ne.printStackTrace(System.err);
		}
	}



	final void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("软件版本更新");
		builder.setMessage(updateLog);
		builder.setPositiveButton("立即更新", new UpdateNowClickListener(this));
		builder.setNegativeButton("以后再说", new DismissClickListener(this));
		updateDialog = builder.create();
		updateDialog.show();
	}

	final void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在下载新版本");
		View v = LayoutInflater.from(context).inflate(R.layout.update_progress,
				null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		progressText = (TextView) v.findViewById(R.id.update_progress_text);
		builder.setView(v);
		builder.setNegativeButton("取消", new CancelDownloadClickListener(this));
		builder.setOnCancelListener(new CancelDownloadListener(this));
		downloadDialog = builder.create();
		downloadDialog.setCanceledOnTouchOutside(false);
		downloadDialog.show();
		// The bar, label and dialog are assigned before the thread starts, because handler
		// messages dereference them as soon as progress arrives.
		startDownloadThread();
	}

	private Runnable downloadRunnable = new ApkDownloadTask(this);
	/**
	 * Created with the no-argument Handler constructor while the singleton is built, so it
	 * delivers on that thread's looper, and the views it touches require that to be the UI thread.
	 */
	Handler handler = new ApkDownloadHandler(this);


	private void startDownloadThread() {
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	final void installApk() {
		File apkfile = new File(apkPath);
		// Does nothing when the package file is missing; otherwise a file URI with the
		// package-archive MIME type hands the package to the system installer.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(
				Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	public void checkUpdate(Context context, boolean showMessage) {
		this.context = context;
		// Package info is reloaded on each call so that versionCode reflects the installed build.
		loadPackageInfo();
		
		if(showMessage){
			// Once checkDialog exists, a visible progress or result dialog makes the call return
			// without starting a new check; otherwise a cancellable progress dialog is shown.
			if (checkDialog == null || !checkDialog.isShowing() && (alertDialog == null || !alertDialog.isShowing())) {
				checkDialog = ProgressDialog.show(this.context, null, "正在检测，请稍后...", true, true);				
			}
			else if (checkDialog.isShowing()||(alertDialog != null && alertDialog.isShowing())) {
				return;
			}
		}
		UpdateCheckHandler checkHandler = new UpdateCheckHandler(this,showMessage);
		UpdateChecker updateChecker = new UpdateChecker(this,checkHandler);
		updateChecker.start();

	}
}
