/*
 * Keeps the About screen's three page indicators and the activity's currentPage in step with its
 * ViewPager. onPageSelected gives the chosen page's indicator the page_now drawable, sets the
 * indicators next to it back to page, then records the position; the two scroll callbacks do
 * nothing.
 */
package com.zaltetro.ui.activity;

public class AboutPageChangeListener implements
		android.support.v4.view.ViewPager.OnPageChangeListener {
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Each case changes only the selected indicator and its neighbours. A position outside 0
		// to 2 changes no image but is still stored in currentPage below.
		switch (position) {
		case 0:
			aboutActivity.page0Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page_now));
			aboutActivity.page1Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page));
			break;
		case 1:
			aboutActivity.page1Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page_now));
			aboutActivity.page0Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page));
			aboutActivity.page2Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page));
			break;
		case 2:
			aboutActivity.page2Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page_now));
			aboutActivity.page1Indicator.setImageDrawable(aboutActivity.getResources().getDrawable(R.drawable.page));
			break;
		}

		aboutActivity.currentPage = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public AboutPageChangeListener(final AboutActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	final AboutActivity aboutActivity;
}
