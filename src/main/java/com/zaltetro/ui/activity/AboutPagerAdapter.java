package com.zaltetro.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are prebuilt views held in a fixed list.
 */
class AboutPagerAdapter extends android.support.v4.view.ae {
	private final ArrayList pages;

	AboutPagerAdapter(final AboutActivity aboutActivity, final ArrayList pages) {
		this.aboutActivity = aboutActivity;
		this.pages = pages;
	}

	@Override
	public int a() {
		return pages.size();
	}

	@Override
	public Object a(final View pager, final int position) {
		((ViewPager) pager).addView((View) pages.get(position));
		return pages.get(position);
	}

	@Override
	public void a(final View pager, final int position,
			final Object view) {
		((ViewPager) pager).removeView((View) pages.get(position));
	}

	@Override
	public boolean a(final View view, final Object object) {
		return view == object;
	}

	final AboutActivity aboutActivity;
}
