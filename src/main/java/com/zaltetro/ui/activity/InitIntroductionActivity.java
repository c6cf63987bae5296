/*
 * First-run introduction. It shows three swipeable pages via IntroPagerAdapter with an
 * IntroPageChangeListener, and a start button opens InitIntroductionDoorActivity and closes this
 * screen. Pressing back twice quickly leaves the app.
 */
package com.zaltetro.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import com.zaltetro.util.AppExitHelper;

public class InitIntroductionActivity extends Activity {
	private ViewPager pager;
	ImageView page0Indicator;
	ImageView page1Indicator;
	ImageView page2Indicator;
	
	/**
	 * Maximum gap in milliseconds between two back presses that exits. lastBackPressTime starts at
	 * 0, so the first press always shows the hint.
	 */
	private long backIntervalMs = 2000;
	private long lastBackPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_init_introduction);

		pager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		pager.setOnPageChangeListener(new IntroPageChangeListener(this));

		page0Indicator = (ImageView) findViewById(R.id.page0);
		page1Indicator = (ImageView) findViewById(R.id.page1);
		page2Indicator = (ImageView) findViewById(R.id.page2);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View page1 = mInflater.inflate(R.layout.whats1, null);
		View page2 = mInflater.inflate(R.layout.whats2, null);
		View page3 = mInflater.inflate(R.layout.whats6, null);

		ArrayList<View> pageviews = new ArrayList<View>();
		pageviews.add(page1);
		pageviews.add(page2);
		pageviews.add(page3);

		IntroPagerAdapter pageAdapter = new IntroPagerAdapter(this, pageviews);
		pager.setAdapter(pageAdapter);

	}
	
	// 两次按返回键之间的间隔小于backIntervalMs时退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A repeat count of 0 ignores auto-repeats from a held key, so holding back counts as one
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			long time = System.currentTimeMillis();
			// Example: a press at 10000 ms sets lastBackPressTime and shows the hint. Another
			// press at 11500 ms is 1500 ms later, under 2000, so the activity finishes and
			// AppExitHelper.exit runs. A press at 12500 ms instead would show the hint again.
			if (time - lastBackPressTime >= backIntervalMs)
			{
				Toast.makeText(InitIntroductionActivity.this, "再按一次退出",
						Toast.LENGTH_SHORT).show();
				lastBackPressTime = time;
			}
			else
			{
				this.finish(); 
				AppExitHelper.exit();
			}
		}

		return false;
	}

	public void startbutton(View view) {

		Intent intent = new Intent();
		intent.setClass(InitIntroductionActivity.this, InitIntroductionDoorActivity.class);
		startActivity(intent);
		finish();
	}
}
