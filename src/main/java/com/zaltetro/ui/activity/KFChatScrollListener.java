/*
 * Forwards the chat list's scroll events to m_MessageListView's own scroll handlers. On every
 * scroll-state change, including the return to idle, it also hides the soft keyboard, the emotion
 * panel and the extra-actions panel.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.AbsListView;

import com.zaltetro.lib.media.ChatUtils;

class KFChatScrollListener implements AbsListView.OnScrollListener {
	
	final KFChatActivity activity;

	KFChatScrollListener(KFChatActivity kfChatActivity) {
		this.activity = kfChatActivity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.activity.m_MessageListView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Forwarded first so the list's own handling runs before the panels are hidden.
		this.activity.m_MessageListView.onScrollStateChanged(view, scrollState);

		// 为了在滚动时收起键盘
		ChatUtils.toggleKeyboardForKFChat(this.activity, false);
        
		this.activity.m_EmotionLayout.setVisibility(View.GONE);
		
		//隐藏扩展按钮
		this.activity.m_PlusLayout.setVisibility(View.GONE);
				
	}
}
