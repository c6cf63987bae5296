/*
 * Completes a deferred stop: finishRecording runs only while a recorder exists and stopPending is
 * set, so a late run does nothing.
 */
package com.zaltetro.lib.soundrecorder;

class ServiceStopTask
  implements Runnable
{
  final KFRecorderService recorderService;

  ServiceStopTask(KFRecorderService recorderService)
  {
    this.recorderService = recorderService;
  }

  public void run()
  {
    if ((KFRecorderService.recorder != null) && (this.recorderService.stopPending))
      this.recorderService.finishRecording();
  }
}
