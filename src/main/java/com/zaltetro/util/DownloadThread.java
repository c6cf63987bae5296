/*
 * Runs one FileDownloader.downloadFile call off the calling thread, then posts a message with what
 * set to 1 to the handler it was given.
 */
package com.zaltetro.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

class DownloadThread extends Thread {
 
    final FileDownloader downloader;
    /**上下文对象*/
    private final Context context;
    /**保存文件的路径*/
    private final String savePath;
    /**保存网络文件的URL*/
    private final String url;
    final private Handler handler;
   
    DownloadThread(final FileDownloader downloader, final Context context, final String savePath, final String url, final Handler downHandler ){
        this.downloader = downloader;
        this.context = context;
        this.savePath = savePath;
        this.url = url;
        this.handler = downHandler;
    }
    /**
     * 线程体
     */
    public void run() {
      
    	Message message = new Message();
		downloader.downloadFile(context, savePath, url);
        // The message is sent whatever the outcome, since downloadFile catches its own errors and
        // returns nothing.
        message.what = 1;
        message.obj = null;
        handler.sendMessage(message);
    }
}
