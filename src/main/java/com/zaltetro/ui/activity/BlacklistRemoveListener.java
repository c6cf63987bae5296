/*
 * Removes the confirmed blacklist entry in two steps: first through BlacklistManager, then from
 * the activity's local list, whose adapter is told to redraw.
 */
package com.zaltetro.ui.activity;

import android.content.DialogInterface;

import org.jivesoftware.smack.packet.PrivacyItem;
import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.gtalkssms.xmpp.BlacklistManager;

class BlacklistRemoveListener implements DialogInterface.OnClickListener {
    
	final BlacklistLongClickListener listener;
    private final int position;
    BlacklistRemoveListener(BlacklistLongClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The position was captured when the dialog opened, so this relies on the list not having
		// shifted since.
		PrivacyItem item = (PrivacyItem)listener.activity.blacklist.get(position);
		
		// Only the user part of the item's value is passed to removeFromBlacklist.
		BlacklistManager.removeFromBlacklist(StringUtils.parseName(item.getValue()));
    	
		// Removing locally and then notifying keeps the list view in step with the list the
		// adapter wraps.
		listener.activity.blacklist.remove(position);
		listener.activity.adapter.notifyDataSetChanged();		
	}

}
