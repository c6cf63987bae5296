/*
 * A ListView with a pull-down header that is measured and hidden above the list by a negative top
 * padding equal to its own height. The scroll callbacks record the first visible row and the
 * scroll state, which onTouchEvent uses to drive the DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and
 * REFRESHING states while moving the header with the finger. updateHeaderState() redraws the
 * header for the current state. Releasing past the threshold enters REFRESHING and calls the
 * OnRefreshListener; the caller must then call reset() or setLastUpdated() to hide the header.
 */
package com.zaltetro.lib.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltetro.ui.activity.R;

/**
 * 下拉刷新列表
 */
public class KFPullToRefreshListView  extends ListView implements AbsListView.OnScrollListener{
	public Context context;
	//箭头动画
	private RotateAnimation flipUpAnimation ;
	private RotateAnimation flipDownAnimation;
	
	private LayoutInflater inflater;
	
	private LinearLayout headerView;
	private TextView tipsView;
	private TextView lastUpdatedView;
	private ImageView arrowView;
	private ProgressBar progressBar;
	
	private static final int DONE = 3;
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * Starts at the int default 0, which is PULL_TO_REFRESH, until reset() sets DONE.
	 */
	private int state;
	
     
	/**
	 * Top padding from the inflated layout, restored while REFRESHING so the whole header shows.
	 */
	private int headerPaddingTop;
	/**
	 * Hidden position is a top padding of minus this height; the release threshold is this height
	 * plus 20 px.
	 */
	private int headerHeight;
	/**
	 * PULL_TO_REFRESH only advances to RELEASE_TO_REFRESH while this is SCROLL_STATE_TOUCH_SCROLL.
	 */
	private int scrollState;
	
	private int touchStartY;
	/**
	 * A pull can only begin while this is 0, that is, with the header row at the top.
	 */
	private int firstVisibleItem;;
	
	private boolean pullActive;  // user pull list
	/**
	 * Set on entering RELEASE_TO_REFRESH so that dropping back to PULL_TO_REFRESH plays
	 * flipDownAnimation once.
	 */
	private boolean flipPending; // have flip the arrow
	
	//refreshListener
	public OnRefreshListener refreshListener;
	
	public KFPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public KFPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * 初始化，加入下拉动画头部
	 */
	private void initView(Context context){
		this.context=context;
		// Turns the arrow 180 degrees about its centre in 100 ms; fillAfter keeps it flipped after
		// the animation ends.
		flipUpAnimation= new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(100);
		flipUpAnimation.setFillAfter(true);
		
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(100);
		flipDownAnimation.setFillAfter(true);
		
		inflater=LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.zaltetro_pulltorefreshlistview_header, null);
		arrowView = (ImageView) headerView.findViewById(R.id.zaltetro_head_arrowImageView);
		arrowView.setMinimumWidth(50);
		arrowView.setMinimumHeight(50);
		progressBar = (ProgressBar) headerView.findViewById(R.id.zaltetro_head_progressBar);
		tipsView = (TextView) headerView.findViewById(R.id.zaltetro_head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(R.id.zaltetro_head_lastUpdatedTextView);

		headerPaddingTop = headerView.getPaddingTop();
		// The header is not attached yet, and getMeasuredHeight() is only valid after measure(),
		// so it is measured by hand.
		measureHeader(headerView);
		headerHeight=headerView.getMeasuredHeight();
		
		// Example: a 60 px header gets top padding -60, which puts it entirely above the list.
		headerView.setPadding(headerView.getPaddingLeft(), -1*headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();
		// Added as a header, it is row 0 of the list, which is what the firstVisibleItem == 0
		// checks rely on.
		addHeaderView(headerView);
		setOnScrollListener(this);
	}
	
	private void measureHeader(View headerView){
		ViewGroup.LayoutParams layoutparams = headerView.getLayoutParams();
		if(layoutparams==null){
			layoutparams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 means UNSPECIFIED with size 0, so MATCH_PARENT or WRAP_CONTENT widths
		// are not constrained.
		int width = ViewGroup.getChildMeasureSpec(0, 0, layoutparams.width);
		int height = layoutparams.height;
		int childHeightSpec;
		// Only a positive fixed height is used exactly; MATCH_PARENT (-1) and WRAP_CONTENT (-2)
		// fall to UNSPECIFIED, so the header takes its content height.
		if (height > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			}else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);}
		headerView.measure(width, childHeightSpec);

		
	}
	
	/**
	 * 更新headerview，将刷新状态通知给用户
	 */
	private void updateHeaderState(){
		// REFRESHING and DONE set the header padding here; in the two pull states onTouchEvent
		// sets it after this call, from the finger distance.
		switch(state){
		case PULL_TO_REFRESH:
			progressBar.setVisibility(ProgressBar.GONE);
			tipsView.setVisibility(TextView.VISIBLE);
			lastUpdatedView.setVisibility(TextView.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(ImageView.VISIBLE);
			// Only a return from RELEASE_TO_REFRESH flips the arrow back; entering from DONE just
			// shows it unrotated.
			if(flipPending){
				flipPending=false;
				arrowView.clearAnimation();
				arrowView.startAnimation(flipDownAnimation);
				
			}
			tipsView.setText(R.string.zaltetro_pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			arrowView.setVisibility(ImageView.VISIBLE);
			progressBar.setVisibility(ProgressBar.GONE);
			tipsView.setVisibility(TextView.VISIBLE);
			lastUpdatedView.setVisibility(TextView.VISIBLE);
            arrowView.clearAnimation();
            arrowView.startAnimation(flipUpAnimation);
            tipsView.setText(R.string.zaltetro_pull_to_refresh_release_label);
			break;
		case REFRESHING:
			// Restores the saved top padding so the whole header stays visible while refreshing.
			headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(ProgressBar.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(ImageView.GONE);
			tipsView.setText(R.string.zaltetro_pull_to_refresh_refreshing_label);
			lastUpdatedView.setVisibility(TextView.GONE);
			break;
		case DONE:
			headerView.setPadding(headerView.getPaddingLeft(), -1 * headerHeight, headerView.getPaddingRight(), headerView.getPaddingBottom());
			headerView.invalidate();
			progressBar.setVisibility(ProgressBar.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.zaltetro_pulltorefresh_arrow);
            tipsView.setText(R.string.zaltetro_pull_to_refresh_pull_label);
            lastUpdatedView.setVisibility(TextView.VISIBLE);
			break;
		}
	}
	
	/**
	 * With no listener set, the header stays in REFRESHING until reset() is called.
	 */
	private void triggerRefresh(){
		if(refreshListener!=null){
			refreshListener.onRefresh();
		}
	}
	

	/**
	 * reset(), also reached through setLastUpdated(), is the only way out of REFRESHING, since
	 * onTouchEvent skips moves and releases in that state.
	 */
	public void reset() {
		state = DONE;
		updateHeaderState();
	}
	
	public void setLastUpdated(String date) {
		lastUpdatedView.setText(date);
		reset();
	}
	
	@Override
	public void onScroll(AbsListView view , int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// If the press lands lower in the list, the anchor is set later in ACTION_MOVE once
			// row 0 comes into view.
			if (firstVisibleItem == 0 && !pullActive) {
				touchStartY = (int) event.getY();
				pullActive = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int currentY = (int) event.getY();
			// A drag that started mid-list uses its first move with row 0 visible as the pull's
			// start point.
			if(!pullActive && firstVisibleItem==0){
				pullActive = true;
				touchStartY =currentY;
			}
			if(state!=REFRESHING && pullActive){
				if(state==RELEASE_TO_REFRESH){
					// Example with headerHeight 60: a pull of 1 to 79 px drops back to
					// PULL_TO_REFRESH, 0 or less returns to DONE, and 80 or more stays.
					if((currentY - touchStartY) < headerHeight+20 && (currentY - touchStartY) >0){
						state = PULL_TO_REFRESH;
						updateHeaderState();
					}else if(currentY - touchStartY <= 0){
						state = DONE;
						updateHeaderState();
					}
				}else if(state == PULL_TO_REFRESH){
					// With headerHeight 60 this needs at least 80 px of pull during a touch
					// scroll.
					if((currentY - touchStartY) >=headerHeight+20 && scrollState == SCROLL_STATE_TOUCH_SCROLL){
						state = RELEASE_TO_REFRESH;
						flipPending = true;
						updateHeaderState();
					}else if(currentY - touchStartY <= 0){
						state = DONE;
						updateHeaderState();
					}
				}else if(state == DONE){
					if(currentY - touchStartY > 0){
						state = PULL_TO_REFRESH;
						updateHeaderState();
					}
				}
				
				// The header follows the finger: with headerHeight 60 and a 30 px pull the padding
				// is -30, so half the header shows.
				if(state==PULL_TO_REFRESH){
					int topPadding = (currentY - touchStartY) + headerHeight * -1;
					headerView.setPadding(headerView.getPaddingLeft(), topPadding,headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
				// Same formula; a 100 px pull with headerHeight 60 gives padding 40, a gap above
				// the header.
				if(state==RELEASE_TO_REFRESH){
					int topPadding = currentY - touchStartY- headerHeight;
					headerView.setPadding(headerView.getPaddingLeft(), topPadding,headerView.getPaddingRight(), headerView.getPaddingBottom());
					headerView.invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing short of the threshold hides the header; releasing past it shows the
			// refreshing header before notifying the listener.
			if(state!=REFRESHING && state!=DONE){
				 if(state==PULL_TO_REFRESH){
					 state = DONE;
		             updateHeaderState();
				 }else if(state==RELEASE_TO_REFRESH){
		             state = REFRESHING;
		             updateHeaderState();
		             triggerRefresh();
				 }
			}
			pullActive = false;
			flipPending = false;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
