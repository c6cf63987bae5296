/*
 * Hides the extended-functions selector and the viewpager inside ResizeLayout when its height has
 * shrunk enough, using the two heights captured at construction.
 */
package com.zaltetro.ui.activity;

import android.view.View;

class KeyboardHideRunnable implements Runnable {

    final ResizeLayout layout;
    private final int oldHeight;
    private final int newHeight;

    KeyboardHideRunnable(ResizeLayout layout, int oldHeight, int newHeight)
    {
        this.layout = layout;
        this.oldHeight = oldHeight;
        this.newHeight = newHeight;
    }

    @Override
    public void run() {
    	// Only a drop above 50 hides them: old 800, new 500 gives 300 and hides both, while any
    	// growth leaves them as they are.
    	if (oldHeight - newHeight > 50) {
    		 layout.findViewById(R.id.extendFuns_select).setVisibility(View.GONE);
             layout.findViewById(R.id.viewpager).setVisibility(View.GONE);
    	}
    }

}
