/*
 * Downloads the update package on a worker thread and reports through the manager's handler. It
 * picks a path on external storage and reuses a finished package if one is already there.
 * Otherwise it streams the URL into a temporary file and renames that file once the stream ends.
 * Sizes and percent are written into the manager's fields before each progress message, so the
 * handler reads the values just set.
 */
package com.zaltetro.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

class ApkDownloadTask implements Runnable {
	final UpdateManager owner;

	ApkDownloadTask(UpdateManager umgr) {
		owner = umgr;
	}

	public void run() {
		try {
			String apkName = "ZalteTro" + "_" + owner.versionInfo.getVersionName() + ".apk";
			// The bytes go under the .tmp name first and only a complete stream is renamed to the
			// .apk name, so an existing .apk file marks a finished earlier download.
			String tmpApk = "ZalteTro" + "_" + owner.versionInfo.getVersionName() + ".tmp";
			
			//应用外部安装包存储
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				owner.downloadDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/ZalteTro/Update/";

				File tmpFile = new File(owner.downloadDir);
				if (!tmpFile.exists()) {
					tmpFile.mkdirs();
				}

				owner.apkPath = owner.downloadDir + apkName;
				owner.tmpPath = owner.downloadDir + tmpApk;
			}

			if (owner.apkPath == null || owner.apkPath == "") {
	
				owner.handler.sendEmptyMessage(0);
				return;
			}

			File apkFile = new File(owner.apkPath);

			if (!apkFile.exists()) {
				FileOutputStream fos = null;
				InputStream is = null;
				HttpURLConnection conn = null;
				File tmpFile = new File(owner.tmpPath);
				fos = new FileOutputStream(tmpFile);
					
				URL url = new URL(owner.downloadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				int fileTotalLength = conn.getContentLength();
				is = conn.getInputStream();
				DecimalFormat df = new DecimalFormat("0.00");
				// For example, a content length of 2,097,152 bytes gives "2.00MB".
				owner.totalSize = (new StringBuilder()).append(
						df.format((float) fileTotalLength / 1024 / 1024))
						.append("MB").toString();

				int downloadedLength = 0;
				byte[] buffer = new byte[1024];
				int numread;
				do {
					numread = is.read(buffer);
					// read returns -1 at end of stream, and max keeps that from lowering the
					// count; halfway through that 2 MB file this yields "1.00MB" and 50 percent.
					downloadedLength += Math.max(numread, 0);
					owner.downloadedSize = (new StringBuilder()).append(
							df.format((float) downloadedLength / 1024 / 1024))
							.append("MB").toString();
					owner.progressPercent = (int) ((float) downloadedLength
							/ fileTotalLength * 100);
					owner.handler.sendEmptyMessage(1);
					if (numread <= 0) {
						if (tmpFile.renameTo(apkFile)) {
							owner.handler.sendEmptyMessage(2);
						}
						break;
					}
					fos.write(buffer, 0, numread);
				} while (!owner.cancelled);
				fos.close();
				is.close();
			}
			else {
				owner.downloadDialog.dismiss();
				owner.installApk();
				return;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// the partial download is dropped and the dialog closes with the failure toast
			new File(owner.tmpPath).delete();
			owner.handler.sendEmptyMessage(0);
		}
	}
}
