package com.zaltetro.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 退出程序: closeActivity 登记要在退出时关闭的界面 (不立即关闭, 登录界面还要回到它),
 * exit / exitApp 关闭所有登记的界面。
 */
public class AppExitHelper {

	/**
	 * The list is static, so registered activities stay referenced until exit clears it. The
	 * contains check keeps each activity in the list at most once.
	 */
	private static final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static void closeActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public static void exit() {
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped, so finish is not called on them a
			// second time.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public static void exitApp() {
		exit();
	}
}
