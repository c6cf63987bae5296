/*
 * Keeps the three page-indicator dots of HelpViewpager in step with the selected page and records
 * that page in currentPage. Only selection matters; the scroll and scroll-state callbacks do
 * nothing.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;

import com.zaltetro.R;

public class HelpPageChangeListener implements ViewPager.OnPageChangeListener {

	final HelpViewpager helpPager;
	
	public HelpPageChangeListener(HelpViewpager helpViewpager) {
		this.helpPager = helpViewpager;
	}

	// 页面滚动状态变化
	@Override
    public void onPageScrollStateChanged(int state) {
    }


	// 页面选中, 更新指示点
	@Override
    public void onPageSelected(int page) {

        // Each case sets the selected dot to page_now and only its neighbour dots to page, which
        // covers a one-page step: moving from page 1 to 2 turns dot 2 on and dot 1 off, while dot
        // 0 was already off from the page-1 state.
        switch (page) {

            case 0:  
            	this.helpPager.page0Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page_now));
            	this.helpPager.page1Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page));
            	
                break;  
            case 1:
            	this.helpPager.page1Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page_now));
            	this.helpPager.page0Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page));
            	this.helpPager.page2Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page));
                break;  
            case 2:  
            	this.helpPager.page2Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page_now));
            	this.helpPager.page1Indicator.setImageDrawable(this.helpPager.getResources().getDrawable(R.drawable.page));
            	break;
        }
        
        // Stored for any page index, including indexes beyond 2 for which no dot changes.
        this.helpPager.currentPage = page;

    }

	// 页面滚动中
	@Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

}
