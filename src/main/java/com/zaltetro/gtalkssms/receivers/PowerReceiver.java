/*
 * Reacts to power broadcasts. On the power-connected action it starts MainService to connect when
 * autoConnectOnPower is set. On any other action it may queue a delayed DisconnectTask on the
 * service's worker handler, which needs that handler to exist.
 */
package com.zaltetro.gtalkssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;

public class PowerReceiver
  extends BroadcastReceiver
{
  public void onReceive(Context context, Intent intent)
  {
    AccountStore settings = AccountStore.getInstance(context);
    
    boolean charging = intent.getAction().equals("android.intent.action.ACTION_POWER_CONNECTED");
    
    Handler handler = MainService.getWorkerHandler();
    if (handler != null) {
      // Drops every pending callback and message on the worker handler, not only an earlier
      // DisconnectTask, so plugging power back in cancels a queued disconnect.
      handler.removeCallbacksAndMessages(null);
    }
    if ((charging) && (settings.autoConnectOnPower)) {
      context.startService(new Intent("com.zaltetro.gtalkssms.action.CONNECT").setClass(context, MainService.class));
    } else if ((!charging) && (handler != null) && (settings.disconnectOnPowerOff))
    {
      // delay is configured in minutes
      long delay = settings.disconnectDelayMinutes * 60 * 1000;
      
      // The disconnect is scheduled only on power off and when the worker handler exists.
      handler.postDelayed(new DisconnectTask(this, context), delay);
    }
  }
}
