/*
 * Forwards connection-change broadcasts to the service. It first refreshes the foreground status
 * notification from the intent's old and new states, then redirects the same intent to MainService
 * so it is queued as a command.
 */
package com.zaltetro.gtalkssms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Intercept the CONNECTION_CHANGED broadcast from the XMPP service.
 * Update the service notification first.
 */
class ConnectionChangeReceiver extends BroadcastReceiver {

    final MainService service;
    
    ConnectionChangeReceiver(final MainService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(final Context context,  final Intent intent) {
    	
    	//将intent转交给MainService
        intent.setClass(service, MainService.class);

        // Missing state extras read as 0, which hits the default case and leaves the notification
        // unchanged.
        service.updateStatusNotification(intent.getIntExtra("old_state", 0), intent.getIntExtra("new_state", 0));
       
        //重新启动MainService
        service.startService(intent);
    }
}
