/*
 * Forwards telephony call-state changes to a KFRecorderService: ringing or off-hook triggers
 * onCallStarted, and the return to idle is ignored.
 */
package com.zaltetro.lib.soundrecorder;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

class PhoneStateHandler extends PhoneStateListener
{
  final KFRecorderService recorderService;

  PhoneStateHandler(KFRecorderService recorderService)
  {
    this.recorderService = recorderService;
  }

  public void onCallStateChanged(int state, String incomingNumber)
  {
    // Any state other than idle
    if (state != TelephonyManager.CALL_STATE_IDLE)
      this.recorderService.onCallStarted();
  }
}
