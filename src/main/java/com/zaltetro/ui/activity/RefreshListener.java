/*
 * Callback pair for a list: refresh its contents, or load further items.
 */
package com.zaltetro.ui.activity;

public interface RefreshListener {
    public void refresh();
    public void loadMore();
}
