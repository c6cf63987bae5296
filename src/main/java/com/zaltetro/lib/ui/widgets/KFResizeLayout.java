/*
 * A RelativeLayout that watches its own size, for example when the soft keyboard shrinks the
 * window. Each size change posts a HidePanelsRunnable with the new and old heights to a Handler
 * created in the constructor, and that runnable hides the emotion and plus panels when the height
 * dropped by more than 50 px.
 */
package com.zaltetro.lib.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度明显变小（软键盘弹出）时收起表情和更多面板的布局
 *
 */
public class KFResizeLayout extends RelativeLayout{

	int width;
	int height;
	int rootHeight;
	
	private Context context;
	private Handler handler;
	
	public KFResizeLayout(Context context) {
		super(context);
		// The Handler binds to the Looper of the thread that builds the view, so posted runnables
		// run on that thread.
		handler = new Handler();
		this.width = 0;
		this.height = 0;
		this.rootHeight = 0;
		this.context = context;
	}

	public KFResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new Handler();
		this.width = 0;
		this.height = 0;
		this.rootHeight = 0;
		this.context = context;

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Posting moves the visibility change out of the size-change callback, which runs during
		// layout.
		handler.post(new HidePanelsRunnable(KFResizeLayout.this, h, oldh));
	}

}
