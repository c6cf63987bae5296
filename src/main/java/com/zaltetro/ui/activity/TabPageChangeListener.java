/*
 * Keeps the bottom tab bar in step with MainActivity's ViewPager: on page selection it shows that
 * tab's pressed icon, resets the previous tab's icon to normal and slides the nowTabImage
 * indicator from the old tab's X to the new one. tabWidth, secondTabOffset and thirdTabOffset are
 * the X stops for pages 1 to 3; page 0 is 0 as a destination and scrollIndex as a start.
 * selectedTab carries the previous page between calls, and the scroll callbacks do nothing.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 导航页面变化的监听
 */
public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * 滑动过程中的状态
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/***
	 * 滑动过程中的时候的状态
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * Activity whose tab images, offsets and selectedTab this listener reads and writes.
	 */
	final MainActivity activity;
	
	public TabPageChangeListener(MainActivity activity){
        this.activity = activity;            
    }

	/**
	 * 页面的选中状态
	 */
	@Override
	public void onPageSelected(int position) {
		// Stays null when the page is outside 0..3 or equals selectedTab, and then setFillAfter
		// below throws.
		Animation animation=null;
		// Each case first sets the new page's pressed icon; then only the branch for the previous
		// tab builds an animation and resets that tab's icon, so the other two icons are left
		// alone.
		switch (position) {
		
		//微信
		case 0:
			activity.weixinTabImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.tab_weixin_pressed));
			//地址
			if (activity.selectedTab == 1) {
				// Slides back from tab 1's X to 0; the secondTabOffset and thirdTabOffset branches
				// below do the same from tabs 2 and 3.
				animation = new TranslateAnimation(activity.tabWidth,0,0, 0);
				activity.addressTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_address_normal));
				//发现
			} else if (activity.selectedTab == 2) {
				animation = new TranslateAnimation(activity.secondTabOffset,0,0, 0);
				activity.friendsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_find_frd_normal));
				//设置
			} else if (activity.selectedTab == 3) {
				animation = new TranslateAnimation(activity.thirdTabOffset,0,0, 0);
				activity.settingsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_settings_normal));
			}
			

			break;
		//地址
		case 1:
			activity.addressTabImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.tab_address_pressed));
			if (activity.selectedTab == 0) {
				// Every move runs from the old tab's X to the new tab's X; for example scrollIndex
				// to tabWidth when going from page 0 to page 1.
				animation = new TranslateAnimation(activity.scrollIndex, activity.tabWidth, 0, 0);
				activity.weixinTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_weixin_normal));
			} else if (activity.selectedTab == 2) {
				animation = new TranslateAnimation(activity.secondTabOffset, activity.tabWidth, 0, 0);
				activity.friendsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_find_frd_normal));
			} else if (activity.selectedTab == 3) {
				animation = new TranslateAnimation(activity.thirdTabOffset, activity.tabWidth, 0, 0);
				activity.settingsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_settings_normal));
			}

			break;
		//发现
		case 2:
			activity.friendsTabImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.tab_find_frd_pressed));
			// From tab 0 the start is scrollIndex, as in every case that leaves page 0.
			if (activity.selectedTab == 0) {
				animation = new TranslateAnimation(activity.scrollIndex, activity.secondTabOffset, 0, 0);
				activity.weixinTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_weixin_normal));
			} else if (activity.selectedTab == 1) {
				// Going from 1 to 2 with tabWidth 240 and secondTabOffset 480 slides the indicator
				// from 240 to 480.
				animation = new TranslateAnimation(activity.tabWidth, activity.secondTabOffset, 0, 0);
				activity.addressTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_address_normal));
			} else if (activity.selectedTab == 3) {
				animation = new TranslateAnimation(activity.thirdTabOffset, activity.secondTabOffset, 0, 0);
				activity.settingsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_settings_normal));
			}

			break;
		//设置
		case 3:
			activity.settingsTabImage.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.tab_settings_pressed));
			// Leaving page 0 for page 3 crosses the whole bar, from scrollIndex to thirdTabOffset.
			if (activity.selectedTab == 0) {
				animation = new TranslateAnimation(activity.scrollIndex, activity.thirdTabOffset, 0, 0);
				activity.weixinTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_weixin_normal));
			} else if (activity.selectedTab == 1) {
				animation = new TranslateAnimation(activity.tabWidth, activity.thirdTabOffset, 0, 0);
				activity.addressTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_address_normal));
			} else if (activity.selectedTab == 2) {
				animation = new TranslateAnimation(activity.secondTabOffset, activity.thirdTabOffset, 0, 0);
				activity.friendsTabImage.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.tab_find_frd_normal));
			}

			break;

		}
		// selectedTab is updated only after the switch, because the branches above compare against
		// the previous tab.
		activity.selectedTab = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
        // A 150 ms slide; setFillAfter above keeps the indicator drawn at its end X instead of
        // snapping back.
        animation.setDuration(150);
        // nowTabImage is the single indicator view animated on every tab change; the animation
        // moves only where it is drawn, not its layout position.
        activity.nowTabImage.startAnimation(animation);
	}
}
