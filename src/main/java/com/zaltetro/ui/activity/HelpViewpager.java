/*
 * Shows three swipeable pages from inflated layouts through HelpPagerAdapter, with a
 * HelpPageChangeListener on the pager. The start button opens HelpViewpagerDoor and closes this
 * screen.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

public class HelpViewpager extends Activity {
	private ViewPager pager;
	/**
	 * The indicators and currentPage are package-private and are not read in this class; the
	 * listener and the adapter each receive this activity.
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
		pager.setOnPageChangeListener(new HelpPageChangeListener(this));

		page0Indicator = (ImageView) findViewById(R.id.page0);
		page1Indicator = (ImageView) findViewById(R.id.page1);
		page2Indicator = (ImageView) findViewById(R.id.page2);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View page1 = mInflater.inflate(R.layout.whats1, null);
		View page2 = mInflater.inflate(R.layout.whats2, null);
		View page3 = mInflater.inflate(R.layout.whats6, null);

		// List order is page order: whats1 is first and whats6 is last.
		ArrayList<View> pageviews = new ArrayList<View>();
		pageviews.add(page1);
		pageviews.add(page2);
		pageviews.add(page3);

		HelpPagerAdapter pageAdapter = new HelpPagerAdapter(this, pageviews);
		pager.setAdapter(pageAdapter);

	}

	public void startbutton(View view) {

		Intent intent = new Intent();
		intent.setClass(HelpViewpager.this, HelpViewpagerDoor.class);
		startActivity(intent);
		// Finishing after starting the next screen removes this one from the back stack, so
		// pressing back from HelpViewpagerDoor does not return here.
		finish();

	}

}
