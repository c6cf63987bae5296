/*
 * Each click moves MainActivity's ViewPager to the page index fixed at construction, whichever
 * view was clicked.
 */
package com.zaltetro.ui.activity;

import android.view.View;

/**
 * 按钮点击事件对应的监听
 */
public class TabClickListener implements View.OnClickListener {
    
	final MainActivity activity;
    private int index=0;
    

    
    public TabClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index= index;
    }

    public void onClick(View v) {
        activity.viewPager.setCurrentItem(index);
    }
};
