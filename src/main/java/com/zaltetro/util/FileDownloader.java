/*
 * Copies a URL's body into a file, either synchronously with downloadFile or on a new
 * DownloadThread via downloadAsync. With external storage mounted, savePath is a full file path.
 * Otherwise it is a file name in the app's private storage, matching the FileStorage helpers,
 * which return the bare name in that case. Errors are printed, not thrown, so callers cannot tell
 * success from failure.
 */
package com.zaltetro.util;

import android.content.Context;

import com.zaltetro.gtalkssms.MainService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownloader{
    
    public void downloadAsync(final Context context, final String savePath, final String downloadUrl){
    	
		// The handler is created on the calling thread, so downloadAsync must be called from a
		// thread that has a Looper.
		DownloadHandler downHandler = new DownloadHandler(this);
		DownloadThread downThread = new DownloadThread(this, context, savePath, downloadUrl, downHandler);
		downThread.start();
		
    }
	public void downloadFile(final Context context, final String savePath, final String url){
		if("".equals(url) || "".equals(savePath))
		{
			MainService.showNotification("语音存储路径或下载路径为空",null,false);
			return;
		}

		if(FileStorage.isExternalStorageMounted())//有SD卡的情况下 
		{
			
			FileOutputStream output = null;
			try {
				
				URL myURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
				File file = new File(savePath);
				// The response stream is opened before the old file is deleted, so a failed
				// request leaves an existing file in place.
				InputStream input = conn.getInputStream();
				if(file.exists())
				{
					file.delete();
				}
				
				file.createNewFile();
				output = new FileOutputStream(file);
				
	            byte[] buffer = new byte[1024 * 4];
	            int length;
	 
	            while ((length = input.read(buffer)) != -1)
	            {
	                output.write(buffer, 0, length);
	            }
	            input.close();
	            conn.disconnect();
	            
			}catch (MalformedURLException e){
				e.printStackTrace();
			}catch (IOException e){
				e.printStackTrace();
			}finally{
				if (output != null) {
					try {
						output.flush();
						output.close();
					} catch (IOException e)	{
						e.printStackTrace();
					}
				}
			}
		}
		else//没有SD卡的情况下
		{
			FileOutputStream output = null;
			try {
				URL myURL = new URL(url);
				HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
				InputStream input = conn.getInputStream();
				// openFileOutput takes a name, not a path, so savePath must not contain a
				// separator on this branch.
				output = context.openFileOutput(savePath, Context.MODE_PRIVATE);
				
				byte[] buffer = new byte[1024];
				int byteCount;	                     
				while ((byteCount = input.read(buffer)) != -1) {
					output.write(buffer, 0, byteCount);
				}	                    
				input.close();
				conn.disconnect();
                    
			}catch (MalformedURLException e){
				e.printStackTrace();
			}catch (FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.flush();
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
}
