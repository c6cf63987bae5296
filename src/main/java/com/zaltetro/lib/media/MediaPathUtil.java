/*
 * Builds paths for media files under a ZalteTro folder on external storage, creating the folders
 * when storage is mounted. Each path method checks the mount state itself. Without mounted storage
 * no folder is created and the returned path has no root prefix.
 */
package com.zaltetro.lib.media;

import android.os.Environment;

import java.io.File;

public class MediaPathUtil {

	// 媒体文件路径总初始化
	public static String getFilesDir() {
		String mStorageRoot = "";
		if (isExternalStorageMounted()) {
			// 外存根路径
			mStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			
			File storageRootDir = new File(mStorageRoot);
			if(!storageRootDir.exists()) storageRootDir.mkdir();
		}
		
		// When storage is unmounted the prefix stays empty, giving the relative path
		// ZalteTro/files/; the files folder itself is not created here, only the storage root.
		mStorageRoot += "ZalteTro/files/";
		
		return mStorageRoot;
	}
	
	// 音频文件路径
	public static String getVoicePath(String name) {
		
		String mVoicePath = "";
		
		if (isExternalStorageMounted()) {
			// 外存根路径下的AppKeFu/Voice/目录
			mVoicePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Voice/";
			
			File voicePathDir = new File(mVoicePath);
			// mkdirs also creates ZalteTro when it does not exist yet (first run).
			if(!voicePathDir.exists()) voicePathDir.mkdirs();
		}
		
		// Unmounted storage leaves the bare name, so getVoicePath("a.amr") returns just a.amr.
		mVoicePath += name;
		
		return mVoicePath;
		
	}
	
	// 图片文件路径
	public static String getPicturePath(String name) {
		
		String mPicturePath = "";
		
		if (isExternalStorageMounted()) {
			// 外存根路径下的AppKeFu/Picture/目录
			mPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZalteTro/Picture/";
			
			File picturePathDir = new File(mPicturePath);
			// Like the voice directory, ZalteTro is created with it when missing.
			if(!picturePathDir.exists()) picturePathDir.mkdirs();
		}
		
		// Same rule as voice paths: the name is appended to whatever prefix was set, possibly
		// none.
		mPicturePath += name;
		
		return mPicturePath;
		
	}
	
	// 判断外储是否mounted，确认是否可用
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
}
