/*
 * Asks MainService to disconnect by sending the CONNECT action with the boolean extra disconnect
 * set to true; PowerReceiver posts this task with a delay on the service's worker handler.
 */
package com.zaltetro.gtalkssms.receivers;

import android.content.Context;
import android.content.Intent;

import com.zaltetro.gtalkssms.MainService;

class DisconnectTask
  implements Runnable
{
  private Context context;
  final PowerReceiver receiver;
  
  public DisconnectTask(PowerReceiver receiver, Context context)
  {
    this.receiver = receiver;
    
    this.context = context;
  }
  
  public void run()
  {
    Intent disconnect = new Intent("com.zaltetro.gtalkssms.action.CONNECT");
    disconnect.putExtra("disconnect", true).setClass(this.context, MainService.class);
    this.context.startService(disconnect);
  }
}
