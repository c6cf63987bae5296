/*
 * Callback that KFPullToRefreshListView calls when a pull is released past its threshold.
 */
package com.zaltetro.lib.ui.widgets;

/**
 * 下拉刷新监听器。
 */
public interface OnRefreshListener {
    void onRefresh();
}
