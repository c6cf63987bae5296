/*
 * Shows a three-page swipeable about screen. The pages are inflated layouts handed to
 * AboutPagerAdapter, and an AboutPageChangeListener is attached to the pager. The start button
 * closes the activity.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class AboutActivity extends Activity {
	private ViewPager pager;
	/**
	 * The three indicator views and currentPage are package-private and are not read in this
	 * class; the listener and the adapter both receive this activity.
	 */
	ImageView page0Indicator;
	ImageView page1Indicator;
	ImageView page2Indicator;
	int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help_viewpager);

		pager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		pager.setOnPageChangeListener(new AboutPageChangeListener(this));

		page0Indicator = (ImageView) findViewById(R.id.page0);
		page1Indicator = (ImageView) findViewById(R.id.page1);
		page2Indicator = (ImageView) findViewById(R.id.page2);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View page1 = mInflater.inflate(R.layout.whats1, null);
		View page2 = mInflater.inflate(R.layout.whats2, null);
		View page3 = mInflater.inflate(R.layout.whats6, null);

		// List order sets page order: whats1 is page 0 and whats6 is page 2.
		ArrayList<View> pageviews = new ArrayList<View>();
		pageviews.add(page1);
		pageviews.add(page2);
		pageviews.add(page3);

		AboutPagerAdapter pageAdapter = new AboutPagerAdapter(this, pageviews);
		pager.setAdapter(pageAdapter);

	}

	public void startbutton(View view) {

		finish();

	}

}
