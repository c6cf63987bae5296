/*
 * A RelativeLayout that, whenever its size changes, posts a KeyboardHideRunnable carrying the old
 * and new heights. Layout and measuring are passed straight to RelativeLayout.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeLayout extends RelativeLayout {
		
        int lastWidth = 0;
        int lastHeight = 0;
        int savedState = 0;

        /**
         * Created with the view, so it posts to the looper of the thread that builds the view,
         * normally the UI thread.
         */
        private Handler handler = new Handler();
        
        public ResizeLayout(Context context) {
                super(context);
        }

        public ResizeLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                        int bottom) {
                super.onLayout(changed, left, top, right, bottom);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh){
        	super.onSizeChanged(w, h, oldw, oldh);
        	// Posting defers the runnable until after the current layout pass instead of running
        	// it in the middle of the resize.
        	handler.post(new KeyboardHideRunnable(this, oldh, h));
        }


}
