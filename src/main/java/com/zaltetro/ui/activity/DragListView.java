/*
 * Turns a ListView into a pull-to-refresh list with a tap-to-load footer. Touch events drive a
 * header state machine through NORMAL, PULL_REFRESH, RELEASE_REFRESH and LOADING. A pull starts
 * only while onScroll reports the first adapter row, which is the header, at the top. The header
 * is revealed by shrinking its negative top padding by half the finger's travel. Releasing past
 * the header's height switches to LOADING and calls the RefreshListener's refresh, while a footer
 * click calls loadMore. Each load stays locked until the listener calls onRefreshComplete or
 * onLoadMoreComplete.
 */
package com.zaltetro.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.util.TimeUtil;

public class DragListView extends ListView implements View.OnClickListener,
        AbsListView.OnScrollListener {

    // 用于标记当前ListView最上面一条可见项的位置
    // (0说明可以看见第一项)
    private int firstVisibleItem = -1;
    // 一个启动下拉刷新的标记
    private boolean pulling = false;
    /**
     * startY is reset whenever a pull begins, so offsets are measured from where the pull started,
     * not from where the finger first touched.
     */
    private int startY;//获得下拉时手指移动开始时候的Y值
    private int currentY;//获得手指移动中的Y值

    private View headerView;// 下拉头
    private View footerView;// 上拉尾部

    // 下拉头的高度
    private int headerHeight;

    // 下拉头的宽度
    private int headerWidth;

    // 向下拉动的动画
    private Animation flipAnimation;
    // 向上释放的动画
    private Animation reverseFlipAnimation;
    // 下拉头中的箭头
    private ImageView arrowImageView;
    // 从松开状态回到下拉状态时，需要播放反向旋转动画
    private boolean flipBack = false;
    // 进度条
    private ProgressBar progressBar;
    // 下拉的文字
    private TextView tipsTextView;
    // 最近一次更新时间的显示
    private TextView lastUpdatedTextView;

    /**
     * Written only by setHeaderState; LOADING blocks new pulls in onActionMove and onActionUp.
     */
    private PullRefreshState headerState = PullRefreshState.LV_NORMAL;// 当前下拉头的状态
    /**
     * Written only by setFooterState; onClick starts loading only in LV_NORMAL.
     */
    private ListLoadState footerState = ListLoadState.LV_NORMAL;// 上拉尾部的状态
    
    private boolean allowScroll = true;// 是否允许滚动 （下拉头未消失前 不允许滚动）

    private RefreshListener refreshListener;
    private Context context; //上下文
    private AccountStore appSettings;

    /**
     * The one-argument form passes null attributes to the two-argument ListView constructor. init
     * uses its own context argument, so it can run before the context field is set.
     */
    public DragListView(Context context) {
        super(context, null);
        init(context);
        this.context = context;
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        this.context = context;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
    	
    	// 获取最近一次更新的时间
        appSettings = AccountStore.getInstance(context);
        // Falls back to the current time when no refresh time is stored; formatRelativeTime then
        // turns the stored or default value into the label text.
        String relTime = appSettings.getString("refresh_time", TimeUtil.getCurrentTimeString());
        relTime = TimeUtil.formatRelativeTime(relTime);
        
        // 添加下拉头  
        addHeader(context, relTime);
        // 添加上拉尾
        addFooter(context);
        // 设置滚动监听器
        setOnScrollListener(this);
    }

    /**
     * ListView添加下拉头 (使用enum)
     * @param context 上下文
     * @param lastUpdated 最近一次更新的时间
     */
    public void addHeader(Context context, String lastUpdated) {
    	// 装载下拉头
        headerView = LayoutInflater.from(context).inflate(R.layout.drag_listview_head, null);

        arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
        arrowImageView.setMinimumWidth(60);
        progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
        tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

        lastUpdatedTextView.setText("最近更新:" + lastUpdated);
        
        // 计算下拉头的宽和高
        measureView(headerView);
        
        // 得到宽高（虽然我们得到了下拉头的宽高，但是由于布局都在屏幕之外，所以我们的下拉头是看不到的）
        headerWidth =  headerView.getMeasuredWidth();
        // headerHeight is both how far the header is hidden and the halved pull distance beyond
        // which PULL_REFRESH becomes RELEASE_REFRESH.
        headerHeight = headerView.getMeasuredHeight();
        
        // 初始化下拉头的内容
        addHeaderView(headerView, null, false);
        
        // 设置偏移  也就是设置下拉头在屏幕之外
        headerView.setPadding(0, -1 * headerHeight, 0, 0);

        // 初始化动画
        initAnimations();
    }

    /**
     * 初始化动画
     */
    private void initAnimations() {
    	// 实例化上拉动画   
        flipAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // 插值器
        flipAnimation.setInterpolator(new LinearInterpolator());
        // 动画的持续时间
        flipAnimation.setDuration(250);
        // 动画结束后保持类型
        flipAnimation.setFillAfter(true);

        // 实例化下拉动画
        reverseFlipAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Mirror of flipAnimation: it rotates from -180 back to 0 about the same centre, also for
        // 250 ms and held at its end, so the arrow points down again after a release is cancelled.
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250);
        reverseFlipAnimation.setFillAfter(true);
    }

    /**
     * 通知主Activity更新ListView
     */
    private void notifyRefresh() {
        // With no listener, nothing is called and the header stays in LOADING until
        // onRefreshComplete is called.
        if (refreshListener != null) {
            refreshListener.refresh();
        }
    }


    /**
     * 测量视图的宽和高
     *
     * @param child 需要测量的视图
     */
    private void measureView(View child) {
        // 得到LayoutParam
        ViewGroup.LayoutParams p = child.getLayoutParams();
        
        // A view inflated with a null parent has no layout params, so a fill-parent width and
        // wrap-content height are used as the default.
        if (p == null) {
        	// 如果LayoutParam为空，则给p设置新的值
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        
        // 测量获取下拉头
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        // A parent spec of 0 is UNSPECIFIED, so getChildMeasureSpec lets the width take its
        // natural size unless an exact width is set.
        int lpHeight = p.height;
        int childHeightSpec;
        
        // Only a positive fixed height is measured exactly. WRAP_CONTENT (-2) and FILL_PARENT (-1)
        // are not positive, so they get UNSPECIFIED and the header reports its full content
        // height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        
        // 按宽、高的测量规格测量视图
        child.measure(childWidthSpec, childHeightSpec);
    }

    
    /**
     * 添加底部加载提示布局到listView
     *
     * @param context 上下文
     */
    private void addFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.drag_listview_footer, null);
        // The whole footer is the click target; onClick handles it.
        footerView.setOnClickListener(this);
        addFooterView(footerView);
    }

    
    /**
     * 设置底部加载提示的内容
     *
     * @param state 状态
     */
    private void setFooterState(ListLoadState state) {
        switch(state) {
            default:
                break;
        }

        // Only the stored state changes and the footer views are left as they are; onClick reads
        // this value to block repeat loads.
        footerState = state;
    }


    /**
     * 设置下拉头的状态
     *
     * @param state 状态
     */
    private void setHeaderState(PullRefreshState state) {
        switch(state) {
        // NORMAL stops any arrow rotation and resets the arrow image; the progress bar and tips
        // text are not touched here.
        case LV_NORMAL:   arrowImageView.clearAnimation();
                      arrowImageView.setImageResource(R.drawable.drag_down_arrow);
                      break;
        case LV_PULL_REFRESH:
                      progressBar.setVisibility(View.GONE);
                      arrowImageView.setVisibility(View.VISIBLE);
                      tipsTextView.setText("下拉可以刷新");
                      arrowImageView.clearAnimation();

                      // flipBack is set only when dropping back from RELEASE_REFRESH, so the
                      // arrow flips back only then and not when first entering from NORMAL.
                      if (flipBack) {
                          flipBack = false;
                          arrowImageView.clearAnimation();
                          arrowImageView.startAnimation(reverseFlipAnimation);
                      }
                      break;

        case LV_RELEASE_REFRESH: progressBar.setVisibility(View.GONE);
                             arrowImageView.setVisibility(View.VISIBLE);
                             tipsTextView.setText("松开获取更多");
                             arrowImageView.clearAnimation();
                             // The flip turns the arrow 180 degrees, and because fillAfter is set,
                             // it stays reversed while the header is in this state.
                             arrowImageView.startAnimation(flipAnimation);

                             break;

         
        case LV_LOADING:  
        				Log.e("!!!!!!!!!!!", "convert to IListViewState.LVS_LOADING");             
                         // The progress bar replaces the arrow until a later PULL_REFRESH or
                         // RELEASE_REFRESH swaps them back.
                         progressBar.setVisibility(View.VISIBLE);
                         arrowImageView.clearAnimation();
                         arrowImageView.setVisibility(View.GONE);
                         tipsTextView.setText("载入中...");
                         break;
        default:
        	break;
        }

        headerState = state;
    }

    /**
     * 处理触屏事件
     * @param ev
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // ACTION_CANCEL is handled like ACTION_UP, so an interrupted gesture still resets the pull
        // and can start a refresh from RELEASE_REFRESH.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onActionUp(ev);
                break;
        }

        // While allowScroll is false, the event is consumed and the list does not scroll.
        // ACTION_UP or ACTION_CANCEL sets it back to true.
        return allowScroll ? super.onTouchEvent(ev) : true;
    }

    
    /**
     * 处理ACTIO_MOVE事件
     * @param ev
     */
    void onActionMove(MotionEvent ev) {
    	// 获得当前移动到的高度的值
        currentY = (int) ev.getY();

		// if(firstVisibleItem == 0)表示ListView现在只能看见第一项
		if (!pulling && firstVisibleItem == 0) {
			// 标记下拉头刷新已啟動
	        startY = (int) ev.getY();
	        // A pull can also begin mid-gesture. If the list scrolled to the top after
	        // ACTION_DOWN, startY is taken from the current move, so offset starts at 0.
	        pulling = true;
	    }
         
        // pulling 启动下拉刷新
        if (pulling && headerState != PullRefreshState.LV_LOADING) { 
        	// currentY不断変化，当大于startY时
            // offset就变大，第一个if才能成立    
            int offset = (currentY - startY) / 2;
                        
        	// 启动刷新时（pulling == true），先判断LV状态，headerState就有是四种状态
            switch(headerState) {
            // Example with headerHeight 80: a 60 px drag gives offset 30 and top padding -50, so
            // 30 px of header show. A 200 px drag gives offset 100 and padding 20, and since 100 >
            // 80 the PULL_REFRESH case moves to RELEASE_REFRESH. Integer division truncates, so a
            // 1 px drag gives offset 0 and stays NORMAL.
            case LV_NORMAL:
                   if (offset > 0) {
					   // 使下拉头显示出来
                       headerView.setPadding(0, offset - headerHeight, 0, 0);
                       // 设置当前LV状态为下拉刷新状态
                       setHeaderState(PullRefreshState.LV_PULL_REFRESH);
                   }
                   break;
            case LV_PULL_REFRESH:
            	   // 设置下拉头显示的大小，并显示出来
                   headerView.setPadding(0, offset - headerHeight, 0, 0);
                   // （offset < 0时，页面上移到不可下拉的状态，下拉头恢复到下拉前的状态）
                   if (offset < 0) {
                	   // From here until ACTION_UP or ACTION_CANCEL, touch events are consumed, so
                	   // the list does not scroll for the rest of this gesture.
                	   allowScroll = false;// 不允许滚动
                       setHeaderState(PullRefreshState.LV_NORMAL);
                       Log.e("jj", "isScroller=" + allowScroll);
                   // （下拉头高度超过自身高度时 当前LV状态设为松开刷新）
                   } else if (offset > this.headerHeight){
                       setHeaderState(PullRefreshState.LV_RELEASE_REFRESH);
                   }
                   break;
            case LV_RELEASE_REFRESH:// （设置下拉头显示的大小，并显示出来）
            	   headerView.setPadding(0, offset - headerHeight, 0, 0);
            	   // 当offset在 0 到 头部高度之间时，当前LV状态设置为下拉刷新状态
            	   if (offset >= 0 && offset <= headerHeight) {
            		   flipBack = true;
                       setHeaderState(PullRefreshState.LV_PULL_REFRESH);
                   // （当offset < 0时，页面上移到不可下拉的状态，下拉头恢复到下拉前的状态）
                   } else if(offset < 0) {
                       // Jumping straight to NORMAL skips the reverse flip; LV_NORMAL instead
                       // clears the animation and resets the image.
                       setHeaderState(PullRefreshState.LV_NORMAL);
                   }
            default:break;
            }
        }
    }

    /**
     * 处理ACTION_DOWN事件
     * @param ev
     */
    void onActionDown(MotionEvent ev) {
    	// 标记下拉头刷新已啟動
        if (!pulling && firstVisibleItem == 0) {
            // Starting at the top on ACTION_DOWN records the touch point, so the whole drag counts
            // toward offset.
            startY = (int) ev.getY();
            pulling = true;
        }
    }

    /**
     * 处理ACTION_UP事件
     * @param ev
     */
    public void onActionUp(MotionEvent ev) {
        // These flags are reset at every gesture end, whatever the header state, so the next
        // ACTION_DOWN or move starts fresh.
        pulling = false;
        allowScroll = true;
        flipBack = false;
        if (headerState != PullRefreshState.LV_LOADING) {
            switch(headerState) {
            case LV_PULL_REFRESH:// 隐藏下拉头，显示下拉前的状态
                    // Releasing before the header was fully pulled hides it again without
                    // refreshing.
                    headerView.setPadding(0, -1 * headerHeight, 0, 0);
                    setHeaderState(PullRefreshState.LV_NORMAL);
                break;
            case LV_RELEASE_REFRESH:
                    // Zero padding leaves the header at exactly its measured height, showing the
                    // loading state while the refresh runs.
                    headerView.setPadding(0, 0, 0, 0);
                    setHeaderState(PullRefreshState.LV_LOADING);
                    
                    // The state is already LV_LOADING, so further pulls are ignored until the
                    // listener calls onRefreshComplete.
                    notifyRefresh();
                break;
            default:break;
            }
        }
    }

    /**
     * 处理点击事件,当点击底部加载按钮时重新获取数据，支持当前正在刷新时不再次重新获取数据。
     */
    @Override
    public void onClick(View view) {
        // 当点击底部加载按钮时重新获取数据，支持当前正在加载时不再次重新获取数据。
        if (refreshListener != null && footerState == ListLoadState.LV_NORMAL) {
            // The state is set before loadMore runs, so a click during a load is ignored until
            // onLoadMoreComplete. With no listener set, clicks do nothing.
            setFooterState(ListLoadState.LV_LOADING);
            refreshListener.loadMore();
        }
    }


    /**
     * Called by the listener when its refresh is done: hides the header so the next pull works.
     */
    public void onRefreshComplete() {
        headerView.setPadding(0, -1 * headerHeight, 0, 0);
        setHeaderState(PullRefreshState.LV_NORMAL);
    }

    /**
     * Called by the listener when its load-more is done, so the footer takes the next click.
     */
    public void onLoadMoreComplete() {
        setFooterState(ListLoadState.LV_NORMAL);
    }

    /**
     * 这个方法是滑动时显示是哪个listitem,在下拉刷新的时候有用处。
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    	// 获得当前可以看到的第一项的listItem函数值
        this.firstVisibleItem = firstVisibleItem;
    }

    /**
     * Scroll-state changes are not used. Pull detection relies only on firstVisibleItem from
     * onScroll, where position 0 is the header row, so 0 means the list is at its top. The initial
     * -1 blocks pulling until onScroll reports.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Only one listener is kept and a later call replaces it; null turns off both refresh
     * notification and footer loading.
     */
    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }
}
