/*
 * Receives the completion message sent by DownloadThread and ignores it.
 */
package com.zaltetro.util;

import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {
	final FileDownloader owner;
  
	DownloadHandler (FileDownloader downloader){
		owner = downloader;
	}
	
    public void handleMessage(Message msg) {
    	// 下载完成的消息不做处理
    }

}
