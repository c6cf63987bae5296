/*
 * On click, passes the bound contact's username to finishWithAgent on the adapter's context, which
 * must be a KFRosterActivity or the cast throws.
 */
package com.zaltetro.ui.adapter;

import android.view.View;

import com.zaltetro.ui.activity.KFRosterActivity;
import com.zaltetro.ui.model.RosterItem;

/*
 *  Roster item的监听器
 */
class RosterClickListener implements View.OnClickListener
{
   private final RosterItem contact;

   final RosterAdapter adapter;

  //构造器要有参数，对哪个item监听就传递该item到监听器中
  RosterClickListener(RosterAdapter adapter, RosterItem contact)
  {
      this.adapter = adapter;
      this.contact = contact;
   }
  
	@Override
	public void onClick(View view)
	{	
        ((KFRosterActivity)this.adapter.context).finishWithAgent(this.contact.getUsername());
	}
}
