/*
 * Pages through a fixed list of prebuilt views for HelpViewpager: the view at a position is added
 * to the pager when that page is instantiated and removed when it is destroyed.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class HelpPagerAdapter extends PagerAdapter {

	final HelpViewpager viewpager;
	/**
	 * Raw list of views; each element is cast to View when a page is built, so any other element
	 * type fails there.
	 */
	private final ArrayList views;
	
	HelpPagerAdapter(HelpViewpager viewpager, ArrayList views){
        this.viewpager = viewpager;
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views.size();	
		}	
	
	@Override
	public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) views.get(position));	
        return views.get(position);	
        } 
	
	@Override
	public boolean isViewFromObject(View container, Object object) {
        return container==object;	
        }	
	
	@Override
	public void destroyItem(View container, int position,	Object object) {
        ((ViewPager)container).removeView((View)views.get(position));	
        } 



}
