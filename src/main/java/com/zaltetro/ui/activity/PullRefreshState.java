/*
 * Declares four pull-to-refresh states: normal, pulling, released and loading.
 */
package com.zaltetro.ui.activity;

enum PullRefreshState {
    LV_NORMAL,
    LV_PULL_REFRESH,
    LV_RELEASE_REFRESH,
    LV_LOADING
}
