package com.melvilor.talktome.GCM;

import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melvilor.talktome.DB.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The service acts on regular messages only. (A push through the receiver: PushReceivedTest.) */
@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
  @Test
  public void DeletedMessagesNoticeConfirmsNothing() {
    Config.GcmNotificationConfirmed_Set(false);
    GcmIntentService oService = Robolectric.buildIntentService(GcmIntentService.class).create().get();

    // Only regular messages count: a "deleted messages" notice carrying the flag confirms nothing.
    oService.onHandleIntent(new Intent().putExtra("message_type", "deleted_messages").putExtra("Confirmation", "true"));
    assertFalse(Config.GcmNotificationConfirmed_Get());
  }
}
