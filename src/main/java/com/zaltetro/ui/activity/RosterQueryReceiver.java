/*
 * Adds each workgroup roster JID from a broadcast to the roster screen. It keeps filteredRoster
 * sorted with RosterComparator, then refreshes the adapter.
 */
package com.zaltetro.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.jivesoftware.smack.util.StringUtils;

import com.zaltetro.ui.model.RosterItem;
import com.zaltetro.util.RosterComparator;

class RosterQueryReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		if (intent.getAction().equals("com.zaltetro.XMPP_QUERY_WORKGROUP_ROSTER")) {
			String rosterJID = intent.getStringExtra("rosterjid");

			// A JID with no name part, such as a bare domain, gives an empty name and is skipped.
			if(StringUtils.parseName(rosterJID).trim().length() != 0){
				//rosterList
				// The first field is the JID's first character, upper-cased: "bob@host" gives "B".
				RosterItem item = new RosterItem(rosterJID.substring(0, 1).toUpperCase(), StringUtils.parseName(rosterJID), "", "", "");
				
				// A new item goes into both lists. An item already in filteredRoster, by
				// RosterItem equality, is replaced there by the new instance, and allRoster is
				// left unchanged.
				if(!rosterActivity.filteredRoster.contains(item)){
					rosterActivity.filteredRoster.add(item);
					rosterActivity.allRoster.add(item);
				}else{
					rosterActivity.filteredRoster.remove(item);
					rosterActivity.filteredRoster.add(item);
				}

				Collections.sort(rosterActivity.filteredRoster, new RosterComparator());
				
				//通知界面更新
				rosterActivity.adapter.notifyDataSetChanged();
			}
		}
	}

	RosterQueryReceiver(final KFRosterActivity rosterActivity) {
		this.rosterActivity = rosterActivity;
	}
	
	final KFRosterActivity rosterActivity;

}
