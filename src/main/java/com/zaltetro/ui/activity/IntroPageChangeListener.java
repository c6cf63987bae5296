/*
 * Updates the three page-indicator dots of InitIntroductionActivity whenever the intro pager
 * selects a page. Unlike the help screen's listener, it does not record the current page, and its
 * scroll callbacks are empty.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;

import com.zaltetro.R;

public class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

	final InitIntroductionActivity activity;
	
	public IntroPageChangeListener(InitIntroductionActivity initIntroductionActivity) {
		this.activity = initIntroductionActivity;
	}

	// 页面滚动状态变化
	@Override
    public void onPageScrollStateChanged(int state) {
		

    }



	// 页面选中, 更新指示点
	@Override
    public void onPageSelected(int page) {

        // The selected dot becomes page_now and only its direct neighbours become page, which is
        // enough for single-page swipes: moving from page 0 to 1 turns dot 1 on and dots 0 and 2
        // off.
        switch (page) {

            // Page 0 has only one neighbour, so only dot 1 is cleared here.
            case 0:  
            	this.activity.page0Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page_now));
            	this.activity.page1Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page));
            	
                break;  
            case 1:
            	this.activity.page1Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page_now));
            	this.activity.page0Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page));
            	this.activity.page2Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page));
                break;  
            case 2:  
            	this.activity.page2Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page_now));
            	this.activity.page1Indicator.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.page));
            	break;
        }
                    
    }

	// 页面滚动中
	@Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

}
