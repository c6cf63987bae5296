package com.zaltetro.util;

import android.os.Environment;

import java.io.File;

/**
 * Builds paths under ZalteTro/ on external storage and creates each directory the first time.
 */
public class FileStorage {
	
	/*
	 * 语音文件存储
	 */
	public static String getVoiceFilePath(String voiceName){
		// Without mounted storage, only the bare name is returned. FileDownloader then treats it
		// as a private file name.
		String path = "";  	
		if(isExternalStorageMounted())  	
		{     				
			//需要sdcard上的权限ExternalStorage Permission：
			//Add the WRITE_EXTERNAL_STORAGE permission to your manifest file
			//ZalteTro/Voice/
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Voice/"; 
			
			File destDir = new File(path);
			if(!destDir.exists())
			{
				destDir.mkdirs();
			}
		} 

		return path + voiceName;
	}
	
	public static boolean isExternalStorageMounted()
	{
		//检测sd卡是否存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
		{
			return true;
		}
		else
		{
			return false;
		}

			
	}
	
	/*
	 * 头像图片文件存储
	 */	
	public static String getAvatarFilePath(String avatarTag){
		String path = "";
		if(isExternalStorageMounted())  	
		{     				
			//需要sdcard上的权限ExternalStorage Permission：
			//Add the WRITE_EXTERNAL_STORAGE permission to your manifest file
			//ZalteTro/Avatar/xxx.jpg
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Avatar/"; 
			
			File destDir = new File(path);
			if(!destDir.exists())
			{
				destDir.mkdirs();
			}
		} 
		
		// Example: tag "abc" gives ".../ZalteTro/Avatar/abc.jpg", or just "abc.jpg" without
		// storage.
		return path + avatarTag + ".jpg";
	}
	
}
