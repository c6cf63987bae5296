/*
 * Declares three list loading states: normal, loading and over.
 */
package com.zaltetro.ui.activity;

enum ListLoadState {
    LV_NORMAL,
    LV_LOADING,
    LV_OVER
}
