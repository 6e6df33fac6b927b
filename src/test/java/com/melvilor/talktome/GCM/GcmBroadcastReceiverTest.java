package com.melvilor.talktome.GCM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvilor.talktome.DB.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class GcmBroadcastReceiverTest {
  @Test
  public void ConfirmationPushReachesServiceAndConfirmsRegistration() {
    Application oApp = RuntimeEnvironment.getApplication();
    Config.GcmNotificationConfirmed_Set(false);
    GcmIntentService oService = Robolectric.buildIntentService(GcmIntentService.class).create().get();

    // Only regular messages count: a "deleted messages" notice carrying the flag confirms nothing.
    oService.onHandleIntent(new Intent().putExtra("message_type", "deleted_messages").putExtra("Confirmation", "true"));
    assertFalse(Config.GcmNotificationConfirmed_Get());

    // The push goes out as the GCM broadcast and reaches the receiver through the manifest.
    oApp.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("Confirmation", "true"));
    shadowOf(Looper.getMainLooper()).idle();
    Intent oStarted = shadowOf(oApp).getNextStartedService();
    assertEquals(GcmIntentService.class.getName(), oStarted.getComponent().getClassName());
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

    oService.onHandleIntent(oStarted);
    assertTrue(Config.GcmNotificationConfirmed_Get());
    assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
  }
}
