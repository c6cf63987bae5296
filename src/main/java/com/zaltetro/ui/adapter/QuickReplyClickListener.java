/*
 * On click, hands the chosen reply text back under the extra key result with RESULT_OK and closes
 * the screen; setResult must come before finish so the caller receives it, and the adapter's
 * context must be a QuickReplyActivity or the cast throws.
 */
package com.zaltetro.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zaltetro.ui.activity.QuickReplyActivity;
import com.zaltetro.ui.model.QuickReply;

class QuickReplyClickListener implements View.OnClickListener
{
	private final QuickReply item;

	final QuickReplyAdapter adapter;

	QuickReplyClickListener(QuickReplyAdapter adapter, QuickReply item)
	{
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) 
	{
		Log.d(QuickReplyAdapter.TAG, "setOnClickListener");
		
		// 设置结果，并进行传送  
        Intent intent = new Intent();  
        intent.putExtra("result", item.getContent());
        ((QuickReplyActivity)adapter.context).setResult(Activity.RESULT_OK, intent);  
        ((QuickReplyActivity)adapter.context).finish();  
	}

}
