/*
 * Adds a pull-down refresh header to a list. The header row is measured once and hidden with a
 * negative top padding equal to its height, then revealed as the finger drags. onScroll and
 * onScrollStateChanged record the first visible position and the scroll state, and onTouchEvent
 * reads both to decide when a pull may start and when it may arm. onTouchEvent drives a small
 * state machine (0, 1, REFRESHING, DONE), and updateHeaderState redraws the header for each state.
 * Releasing while armed calls the registered RefreshCallback, and the header stays open until
 * onRefreshComplete is called.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KFPullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int REFRESHING = 2; 
	private static final int DONE = 3; 
	private LayoutInflater inflater; 
	private LinearLayout headerView; 
	private TextView tipsText; 
	private TextView lastUpdatedText; 
	private ImageView arrowImage; 
	private ProgressBar progressBar; 
	private RotateAnimation rotateUp; 
	private RotateAnimation rotateDown; 
	public Context context; 
	/**
	 * True from the touch at which the list was at its first item; only then are drags measured
	 * against touchStartY. Cleared on up or cancel.
	 */
	private boolean pullStarted; 
	private int touchStartY; 
	private int firstVisibleItem; 
	private int scrollState; 
	/**
	 * State 0 shows the pull label while the drag is short of the threshold, and 1 shows the
	 * release label once the drag passes it; the field starts at 0.
	 */
	private int state; 
	/**
	 * Set when state 1 is entered, so that a later return to state 0 plays rotateDown to turn the
	 * arrow back.
	 */
	private boolean flipped; 
	/**
	 * Measured header height in pixels; a top padding of minus this value hides the header fully.
	 */
	private int headerHeight; 
	/**
	 * Top padding declared by the header layout, restored while refreshing so the header shows
	 * whole.
	 */
	private int headerPaddingTop; 
	public RefreshCallback refreshListener; 

	@SuppressWarnings("deprecation")
	public KFPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs); 
		initView(context); 
	}

	public KFPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle); 
		initView(context); 
	} 

	/**
	 * Each case sets the visibility of the arrow, progress bar and labels itself, because a state
	 * can be entered from several earlier states.
	 */
	private void updateHeaderState() { 
		switch (state) {
		case 0: 
			progressBar.setVisibility(View.GONE); 
			tipsText.setVisibility(View.VISIBLE); 
			lastUpdatedText.setVisibility(View.VISIBLE); 
			// Clearing first stops a filled-after rotateUp, and rotateDown then plays only if
			// flipped, so arriving from DONE leaves the arrow unrotated.
			arrowImage.clearAnimation(); 
			arrowImage.setVisibility(View.VISIBLE); 
			if (flipped) {
				flipped = false; 
				arrowImage.clearAnimation(); 
				arrowImage.startAnimation(rotateDown); 
			}
			tipsText.setText(R.string.zaltetro_pull_to_refresh_pull_label); 
			break; 

		case 1:
			arrowImage.setVisibility(View.VISIBLE); 
			progressBar.setVisibility(View.GONE); 
			tipsText.setVisibility(View.VISIBLE); 
			lastUpdatedText.setVisibility(View.VISIBLE); 
			arrowImage.clearAnimation(); 
			// rotateUp fills after, so the arrow stays turned by -180 degrees until its animation
			// is cleared.
			arrowImage.startAnimation(rotateUp); 
			tipsText.setText(R.string.zaltetro_pull_to_refresh_release_label); 
			break; 

		case REFRESHING:
			// Restores the declared top padding so the header stays fully open while the refresh
			// runs.
			headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate(); 
			progressBar.setVisibility(View.VISIBLE); 
			arrowImage.clearAnimation(); 
			arrowImage.setVisibility(View.GONE); 
			tipsText.setText(R.string.zaltetro_pull_to_refresh_refreshing_label); 
			lastUpdatedText.setVisibility(View.GONE); 
			break; 

		case DONE: 
			// Pushes the header back above the top of the list.
			headerView.setPadding(headerView.getPaddingLeft(), headerHeight * -1, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate(); 
			progressBar.setVisibility(View.GONE); 
			arrowImage.clearAnimation(); 
			arrowImage.setImageResource(R.drawable.zaltetro_ic_pulltorefresh_arrow); 
			tipsText.setText(R.string.zaltetro_pull_to_refresh_pull_label); 
			lastUpdatedText.setVisibility(View.VISIBLE); 
			break; 
		} 
	} 

	private void initView(Context context) {
		this.context = context; 
		// Both rotations turn the arrow about its centre, between 0 and -180 degrees, in 100 ms,
		// and fill-after keeps the end angle.
		rotateUp = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotateUp.setInterpolator(new LinearInterpolator());//添加线性变化，默认的是ACCELERATE_DECELERATE_INTERPOLATOR 
		rotateUp.setDuration(100); 
		rotateUp.setFillAfter(true); 
		rotateDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f); 
		rotateDown.setInterpolator(new LinearInterpolator());//添加线性变化，默认的是ACCELERATE_DECELERATE_INTERPOLATOR 
		rotateDown.setDuration(100); 
		rotateDown.setFillAfter(true); 

		inflater = LayoutInflater.from(context); 
		headerView = (LinearLayout) inflater.inflate(R.layout.zaltetro_pull_to_refresh_head, null); 
		arrowImage = (ImageView) headerView.findViewById(R.id.zaltetro_head_arrowImageView); 
		arrowImage.setMinimumWidth(50); 
		arrowImage.setMinimumHeight(50); 
		progressBar = (ProgressBar) headerView.findViewById(R.id.zaltetro_head_progressBar); 
		tipsText = (TextView) headerView.findViewById(R.id.zaltetro_head_tipsTextView); 
		lastUpdatedText = (TextView) headerView.findViewById(R.id.zaltetro_head_lastUpdatedTextView); 
		// Read before the padding is overwritten below, which would otherwise replace the only
		// copy of the declared value.
		headerPaddingTop = headerView.getPaddingTop();
		measureView(headerView); 
		// headerHeight sets both the hiding padding and the arming threshold of headerHeight + 20
		// used in onTouchEvent.
		headerHeight = headerView.getMeasuredHeight(); 
		headerView.setPadding(headerView.getPaddingLeft(), headerHeight * -1, headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate(); 
		// The header becomes list position 0, so a firstVisibleItem of 0 means the header row is
		// at the top.
		addHeaderView(headerView); 
		// Listening to itself keeps firstVisibleItem and scrollState current for onTouchEvent.
		setOnScrollListener(this); 
	}

	// 在布局之前测量头部视图，以便得到其高度
	@SuppressWarnings("deprecation")
	private void measureView(View child) { 
		// A view with no layout params, as after inflating without a parent, gets defaults of full
		// width and wrap-content height.
		ViewGroup.LayoutParams p = child.getLayoutParams(); 
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 
		} 

		// Width is resolved against a zero-size unspecified parent. Height is exact for a positive
		// fixed height and otherwise unconstrained, so the measured height is the content's
		// natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width); 
		int lpHeight = p.height; 
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY); 
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED); 
		}
		child.measure(childWidthSpec, childHeightSpec); 
	} 

	/**
	 * Without a listener the header is still left open in REFRESHING; only onRefreshComplete
	 * closes it.
	 */
	private void notifyRefresh() {
		if (refreshListener != null) {
			refreshListener.refresh(); 
		} 
	}
	
	/**
	 * Called by the listener when its refresh is done: hides the header and ends the refreshing
	 * state, so the next pull refreshes again.
	 */
	public void onRefreshComplete() {
		state = DONE;
		updateHeaderState();
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A pull may begin only when position 0, the header, is the first visible row.
		this.firstVisibleItem = firstVisibleItem; 
	} 

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Arming into state 1 needs this to be a touch scroll.
		this.scrollState = scrollState; 
	}

	@SuppressWarnings("unused")
	public boolean onTouchEvent(MotionEvent event) {
		// Every branch falls through to super.onTouchEvent, so normal list scrolling continues
		// while the header is pulled.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			// The start point is recorded only at the top. If the list is scrolled down,
			// ACTION_MOVE records it later, once the top is reached.
			if (firstVisibleItem == 0 && !pullStarted) {
				touchStartY = (int) event.getY(); 
				pullStarted = true; 
			} 

			break; 
		case MotionEvent.ACTION_UP: 
		case MotionEvent.ACTION_CANCEL: 
			//设置回正常状态
			if (state != REFRESHING && state != DONE) {

				// A release short of the threshold (state 0) hides the header, and a release past
				// it (state 1) starts the refresh. The first check sets DONE, so only one of the
				// two applies.
				if (state == 0) {
					state = DONE; 
					updateHeaderState(); 
				} 

				if (state == 1) {
					state = REFRESHING; 
					updateHeaderState(); 
					notifyRefresh(); 
				} 
			} 
			// Resetting both lets the next gesture start a fresh pull.
			pullStarted = false; 
			flipped = false; 
			break; 
		case MotionEvent.ACTION_MOVE:
			int touchY = (int) event.getY(); 
			//当滚动条在屏幕第一个item的时候，从null变为pullStarted状态
			if (!pullStarted && firstVisibleItem == 0) {
				pullStarted = true; 
				touchStartY = touchY; 
			} 
			//当滚动条在屏幕第一个item，并且有向下滑动的时候，就执行相应的方法
			if (state != REFRESHING && pullStarted) {
				if (state == 1) {
					// Worked example with headerHeight 60: the threshold is 80 px. A 50 px drag in
					// state 1 drops back to 0, and a drag of 0 or less closes the header.
					if ((touchY - touchStartY) < (headerHeight + 20) && (touchY - touchStartY)>0) {
						state = 0; 

						updateHeaderState(); 

					} else if (touchY - touchStartY <= 0) {
						state = DONE; 

						updateHeaderState(); 

					} 
				} 


				if (state == 0) {
					// flipped records that the arrow was turned up, for the redraw on a later
					// return to state 0.
					if ((touchY - touchStartY) >= (headerHeight + 20) && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
						state = 1; 
						flipped = true; 
						updateHeaderState(); 
					} else if (touchY - touchStartY <= 0) {
							state = DONE; 

							updateHeaderState(); 
						} 

					} 

				if (state == DONE) {
					// Any downward drag from the closed header starts a new pull in state 0.
					if ((touchY - touchStartY) > 0) {
						state = 0; 
						updateHeaderState(); 
					} 
				} 
				//隐藏下拉刷新的具体操作
				if (state == 0) {
					// Top padding is -headerHeight plus the drag. With headerHeight 60, a 30 px
					// drag gives -30 (half the header shown), and an 80 px drag gives 20.
					headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight + (touchY - touchStartY), headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate(); 
				} 
				//显示下拉刷新的具体操作
				if (state == 1) {
					// Same formula in state 1, so the header keeps following the finger beyond its
					// full height.
					headerView.setPadding(headerView.getPaddingLeft(), (touchY - touchStartY) - headerHeight + 0, headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate(); 
				} 
			} 

			break; 
		} 

		return super.onTouchEvent(event);  
	} 
	
	public void setOnRefreshListener(RefreshCallback refreshListener) {
		this.refreshListener = refreshListener; 
	} 

}
