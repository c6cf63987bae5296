/*
 * Serves a fixed list of pre-built intro page Views to a ViewPager. Each page's View is added to
 * the pager when created, returned as the page key and removed again on destroy, so
 * isViewFromObject can match by identity.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.ArrayList;

class IntroPagerAdapter extends PagerAdapter {
	
	/**
	 * Raw list whose elements are cast to View on use; its size is the page count.
	 */
	private final ArrayList views;

	final InitIntroductionActivity activity;
	
	IntroPagerAdapter(InitIntroductionActivity initIntroductionActivity, ArrayList views) {
		this.activity = initIntroductionActivity;
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) views.get(position));   
        return views.get(position); 
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
        return view == object;
	}
	
	@Override
    public void destroyItem(View container, int position, Object object)   {                
        ((ViewPager) container).removeView((View) views.get(position)); 
     }

}
