package com.melvilor.talktome.GCM;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM push and hands it to GcmIntentService under a wake lock, which the service
 * releases with completeWakefulIntent when it is done.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
  @Override
  public void onReceive(Context oContext, Intent oIntent) {
    startWakefulService(oContext, oIntent.setClass(oContext, GcmIntentService.class));
  }
}
