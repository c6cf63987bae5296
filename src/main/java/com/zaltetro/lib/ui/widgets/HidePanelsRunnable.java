/*
 * Runs after a KFResizeLayout size change and hides the emotion and plus panels inside that layout
 * when its height shrank by more than 50 px.
 */
package com.zaltetro.lib.ui.widgets;

import android.view.View;

import com.zaltetro.ui.activity.R;

class HidePanelsRunnable implements Runnable
{
	final KFResizeLayout layout;

	private final int height;
	private final int previousHeight;

	HidePanelsRunnable(KFResizeLayout layout, int h, int oldh) {
	  this.layout = layout;
		this.height = h;
		this.previousHeight = oldh;
	}
	
	@Override
	public void run()
	{
		
		// Example: old height 1200, new 1100 gives 100 > 50, so both panels are hidden; growth, or
		// a shrink of 50 or less, changes nothing.
		if(previousHeight - height >50){
            //键盘展开
			layout.findViewById(R.id.zaltetro_emotion_relativelayout).setVisibility(View.GONE);
			layout.findViewById(R.id.zaltetro_plus_relativelayout).setVisibility(View.GONE);
		}
	}
}
