/*
 * Shows a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view at a
 * position and returns that view as the page key, and destroyItem removes it. isViewFromObject
 * compares by identity, which works because the key and the page are the same object.
 */
package com.zaltetro.lib.ui.message;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

	private ArrayList views = null;

	public ImagePagerAdapter(ArrayList views) {
		this.views = views;

	}

	@Override
	public int getCount() {
		return views.size();

	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView((View) views.get(position));// 添加每一页视图

		return views.get(position);// 返回每一页视图
	}

	@Override
	public void destroyItem(View view, int position, Object object) {

		((ViewPager) view).removeView((View) views.get(position));// 删除每一页
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		return view == object;
	}

}
