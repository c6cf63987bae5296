/*
 * Serves a fixed list of prebuilt views to a ViewPager. A page's view is added to the pager when
 * the page is created and removed when it is destroyed, and the view itself is the page key.
 */
package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class AboutPagerAdapter extends android.support.v4.view.PagerAdapter {
	private final ArrayList pages;

	AboutPagerAdapter(final AboutActivity aboutActivity, final ArrayList pages) {
		this.aboutActivity = aboutActivity;
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(final View pager, final int position) {
		((ViewPager) pager).addView((View) pages.get(position));
		// Returning the view itself as the key is what lets isViewFromObject match pages by
		// identity.
		return pages.get(position);
	}

	@Override
	public void destroyItem(final View pager, final int position,
			final Object view) {
		((ViewPager) pager).removeView((View) pages.get(position));
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return view == object;
	}

	final AboutActivity aboutActivity;
}
