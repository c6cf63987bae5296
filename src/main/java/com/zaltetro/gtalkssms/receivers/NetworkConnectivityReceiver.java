/*
 * Listens for connectivity changes and passes each one to MainService as a NETWORK_STATUS_CHANGED
 * start command carrying three flags. register and unregister manage a single static receiver, so
 * extra register calls add nothing. onReceive compares the active network's type name with the one
 * seen last time to set networkChanged.
 */
package com.zaltetro.gtalkssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaltetro.gtalkssms.MainService;

/**
 * Tells MainService about network changes (NETWORK_STATUS_CHANGED with networkChanged,
 * connectedOrConnecting and connected); registered once, like PublicIntentReceiver.
 */
public class NetworkConnectivityReceiver extends BroadcastReceiver {

  private static NetworkConnectivityReceiver instance = null;
  private static Context appContext;
  // 上一次的网络类型 (WIFI, MOBILE ...)
  private static String lastNetworkType = null;

  /**
   * The first caller's context is kept for unregister, so it has to stay valid for as long as the
   * receiver is registered.
   */
  public static void register(Context context) {
    if (instance == null) {
      instance = new NetworkConnectivityReceiver();
      appContext = context;
      context.registerReceiver(instance, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
  }

  public static void unregister() {
    if (instance != null) {
      // Errors from unregisterReceiver are ignored, and the instance is cleared either way so that
      // register can work again.
      try {
        appContext.unregisterReceiver(instance);
      } catch (Exception ignored) {
      }
      instance = null;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo network = cm.getActiveNetworkInfo();

    boolean networkChanged = false;
    boolean connectedOrConnecting = false;
    boolean connected = false;
    if (network != null) {
      String type = network.getTypeName();
      // True only when a type was seen before and the new one differs, as in WIFI followed by
      // MOBILE. The first event reports false, and so does a lost network (null), which also
      // leaves lastNetworkType unchanged.
      networkChanged = lastNetworkType != null && !lastNetworkType.equals(type);
      lastNetworkType = type;
      connectedOrConnecting = network.isConnectedOrConnecting();
      connected = network.isConnected();
    }

    Intent svc = new Intent("com.zaltetro.gtalkssms.action.NETWORK_STATUS_CHANGED");
    svc.setClass(context, MainService.class);
    svc.putExtra("networkChanged", networkChanged);
    svc.putExtra("connectedOrConnecting", connectedOrConnecting);
    svc.putExtra("connected", connected);
    context.startService(svc);
  }
}
