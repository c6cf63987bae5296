/*
 * Whenever a broadcast reaches this receiver, it starts MainService with the CONNECT action,
 * unless the stored startOnBoot flag is false; an unset flag counts as true.
 */
package com.zaltetro.gtalkssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;

public class BootReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    AccountStore prefs = AccountStore.getInstance(context);
    if (prefs.getBoolean("startOnBoot", true)) {
      context.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(context, MainService.class));
    }
  }
}
