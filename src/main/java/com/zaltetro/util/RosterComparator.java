/*
 * Orders roster items by sort key, with "@" first, "#" last and every other key in String order.
 */
package com.zaltetro.util;

import com.zaltetro.ui.model.RosterItem;

import java.util.Comparator;

public class RosterComparator implements Comparator<RosterItem> {
	
	public RosterComparator() {
	}
	
	public int compareEntries(RosterItem e1, RosterItem e2)
    {
        if (e1.getSortKey().equals(e2.getSortKey()))
            return 0;
        // Equal keys are tested first, so two "@" keys compare as 0; keys "#", "B", "@" sort to
        // "@", "B", "#".
        if ((e1.getSortKey().equals("@") || e2.getSortKey().equals("#")))
            return -1;
        if ((e1.getSortKey().equals("#") || e2.getSortKey().equals("@")))
            return 1;
        else
        {
            return e1.getSortKey().compareTo(e2.getSortKey());
        }
    }
	
	@Override
    public int compare(RosterItem object1, RosterItem object2) {
        return compareEntries(object1, object2);
    }
}
