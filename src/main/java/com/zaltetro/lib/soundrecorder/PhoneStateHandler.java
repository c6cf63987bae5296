package com.zaltetro.lib.soundrecorder;

import android.telephony.PhoneStateListener;

class PhoneStateHandler extends PhoneStateListener
{
  final KFRecorderService recorderService;

  PhoneStateHandler(KFRecorderService paramKFRecorderService)
  {
    this.recorderService = paramKFRecorderService;
  }

  /**
   * Both ringing and off-hook trigger onCallStarted, so an incoming ring alone interrupts.
   */
  public void onCallStateChanged(int paramInt, String paramString)
  {
    // Any state other than idle
    if (paramInt != 0)
      this.recorderService.onCallStarted();
  }
}
