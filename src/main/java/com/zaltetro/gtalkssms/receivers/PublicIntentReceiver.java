/*
 * Forwards public COMMAND and SEND intents to MainService while remote control is enabled, and can
 * require a token extra that matches the stored one. One dynamically registered instance is kept
 * in static state, together with the settings and the context used to register it.
 * ensureRegistered registers at most once, until unregister clears the instance. The public no-arg
 * constructor lets the system build instances as well, and those rely on onReceive to load the
 * shared settings.
 */
package com.zaltetro.gtalkssms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltetro.gtalkssms.AccountStore;
import com.zaltetro.gtalkssms.MainService;

public class PublicIntentReceiver
  extends BroadcastReceiver
{
  private static PublicIntentReceiver instance = null;
  private static AccountStore settings;
  private static Context appContext;
  private static IntentFilter filter = new IntentFilter();
  
  static
  {
    filter.addAction("com.zaltetro.gtalkssms.action.COMMAND");
    filter.addAction("com.zaltetro.gtalkssms.action.SEND");
  }
  
  public PublicIntentReceiver() {}
  
  private PublicIntentReceiver(Context context)
  {
    settings = AccountStore.getInstance(context);
    appContext = context;
  }
  
  public static void unregister()
  {
    if (instance != null)
    {
      try
      {
        // Errors from unregistering, such as the receiver not being registered with this context,
        // are ignored, so the instance is cleared anyway.
        appContext.unregisterReceiver(instance);
      }
      catch (Exception ignored) {}
      instance = null;
    }
  }
  
  public static void register(Context context)
  {
    ensureRegistered(context);
  }
  
  public static PublicIntentReceiver ensureRegistered(Context context)
  {
    if (instance == null)
    {
      instance = new PublicIntentReceiver(context);
      context.registerReceiver(instance, filter);
    }
    return instance;
  }
  
  public void onReceive(Context context, Intent intent)
  {
    // An instance built by the no-arg constructor leaves the static settings unset; creating the
    // private instance here loads them before they are read below.
    if (instance == null) {
      instance = new PublicIntentReceiver(context);
    }
    if (settings.remoteControlEnabled)
    {
      // when required, only intents carrying the configured token are forwarded
      if (settings.requireToken)
      {
        String token = intent.getStringExtra("token");
        if ((token == null) || (!settings.remoteToken.equals(token))) {
          return;
        }
      }
      // The received intent is retargeted at MainService and started as is, keeping its action and
      // extras, including the token.
      intent.setClass(context, MainService.class);
      context.startService(intent);
    }
  }
}
