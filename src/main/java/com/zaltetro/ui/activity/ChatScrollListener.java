/*
 * Forwards list scroll events to the group chat's message list. On every scroll state change it
 * also calls toggleKeyboardForMUCChat with false and hides the emotion and extra panels.
 */
package com.zaltetro.ui.activity;

import android.view.View;
import android.widget.AbsListView;

import com.zaltetro.lib.media.ChatUtils;

class ChatScrollListener implements android.widget.AbsListView.OnScrollListener {
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		chatActivity.messageListView.onScroll(view, firstVisibleItem,
				visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// State changes include a scroll coming to rest, so the panels are hidden at that point
		// too, not only when scrolling starts.
		chatActivity.messageListView.onScrollStateChanged(view, scrollState);
		
		ChatUtils.toggleKeyboardForMUCChat(chatActivity, false);

		chatActivity.emotionPanel.setVisibility(View.GONE);
		
		chatActivity.extraPanel.setVisibility(View.GONE);
		
	}

	ChatScrollListener(final MUCChatActivity activity) {
		chatActivity = activity;
	}

	final MUCChatActivity chatActivity;

}
