package com.zaltetro.gtalkssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    SharedPreferences prefs = context.getSharedPreferences("", 0);
    // A missing "startOnBoot" counts as true, so the service starts on boot unless it was turned
    // off.
    if (prefs.getBoolean("startOnBoot", true)) {
      context.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT"));
    }
  }
}
