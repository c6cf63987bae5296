/*
 * Reads and edits the server-side privacy list named blacklist through Smack's PrivacyListManager.
 * It uses a static connection that BlacklistConnectionListener fills once addConnectionListener
 * has registered that listener with the hub. Each operation first needs that connection to be
 * non-null and authenticated; otherwise it returns an empty result or does nothing. Both
 * getBlacklist and removeFromBlacklist first call hasPrivacyList, which fetches every list, before
 * they request the blacklist itself. Server errors are printed and end the operation quietly.
 */
package com.zaltetro.gtalkssms.xmpp;

import android.content.Context;

import com.zaltetro.gtalkssms.ConnectionHub;
import com.zaltetro.lib.media.ChatSender;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PrivacyList;
import org.jivesoftware.smack.PrivacyListManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.PrivacyItem;

public class BlacklistManager {
	private static BlacklistManager instance;
	static XMPPConnection connection;

	private BlacklistManager(Context context) {
	}

	public static BlacklistManager getInstance(Context context) {
		if (instance == null)
			instance = new BlacklistManager(context);
		return instance;
	}

	/**
	 * Returns the blacklist's items, or a new empty list when there is no authenticated
	 * connection, when no list named blacklist exists, or when fetching it throws.
	 */
	public static List getBlacklist() {

		List<PrivacyItem> items = null;

		if (connection == null || !connection.isAuthenticated()) {
			return new ArrayList<PrivacyItem>();
		}

		PrivacyListManager privacyLists = PrivacyListManager.getInstanceFor(connection);
		
		if (hasPrivacyList("blacklist")) {
			PrivacyList blacklist = null;		
			
			if (privacyLists != null) {
				try {
					blacklist = privacyLists.getPrivacyList("blacklist");
				} catch (Exception e) {
					e.printStackTrace();
					return new ArrayList<PrivacyItem>();
				}				
				items = blacklist.getItems();
			}
				
		} else {
			items = new ArrayList<PrivacyItem>();
		}		
		
		return items;
	}

	public static void removeFromBlacklist(String jid) {
		// The caller passes a bare user name; the domain suffix is appended so that it equals the
		// values stored in jid-type items, e.g. bob becomes bob plus the suffix.
		jid = jid + ChatSender.domainSuffix;
		if (connection == null || !connection.isAuthenticated()) {
			return ;
		}

		PrivacyListManager privacyLists = PrivacyListManager.getInstanceFor(connection);

		if (hasPrivacyList("blacklist")) {
			PrivacyList blacklist = null;			
			
			if (privacyLists != null) {
				try {
					blacklist = privacyLists.getPrivacyList("blacklist");
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}			

				List<PrivacyItem> items;
				items = blacklist.getItems();

				// Dropping entries through the iterator's remove keeps the walk valid; every
				// jid-type entry equal to the full jid is removed, not only the first.
				for (Iterator<PrivacyItem> i = items.iterator(); i.hasNext();) {
					PrivacyItem item = i.next();

					// remove the entries for this jid
					if (item.getType() == PrivacyItem.Type.jid
							&& item.getValue().equals(jid)) {

						i.remove();
					}
				}

				// if this list is empty, delete it
				if (items.size() == 0) {
					try {
						privacyLists.deletePrivacyList("blacklist");
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}
				// otherwise, save the modified list
				else {
					try {
						// The list is saved under the same name with the remaining items, so
						// entries for other jids keep their order.
						privacyLists.updatePrivacyList("blacklist", items);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}
		}

	}

	/**
	 * Matches by each list's toString against listname; returns false when there is no
	 * authenticated connection or the lists cannot be fetched.
	 */
	public static boolean hasPrivacyList(String listname) {
		if (connection == null || !connection.isAuthenticated()) {
			return false;
		}

		PrivacyListManager privacyLists = PrivacyListManager
				.getInstanceFor(connection);

		if (privacyLists != null) {

			PrivacyList[] lists = null;
			try {
				lists = privacyLists.getPrivacyLists();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			for (int idx = 0; idx < lists.length; ++idx) {
				if (lists[idx].toString().equals(listname)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public void addConnectionListener(ConnectionHub connectionHub) {
		connectionHub.addConnectionListener(new BlacklistConnectionListener(this));
	}

}
