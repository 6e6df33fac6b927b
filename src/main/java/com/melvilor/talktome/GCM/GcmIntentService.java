/*
 * Receives incoming Cloud Messaging intents and acts only on regular messages. Each regular
 * message records its arrival time and then does one of three things: it marks the registration
 * confirmed, it tells the server to drop the registration when notifications are off, or, when
 * StartApp reports the app was not started, it begins a message download and wait. Send-error and
 * deleted messages are ignored. The wakeful intent is completed after every message, whatever its
 * type.
 */
package com.melvilor.talktome.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melvilor.talktome.Audio.ThreadUtil_DownloadMessages;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

public class GcmIntentService extends IntentService {
  public GcmIntentService() {
    super("GcmIntentService");
  }
  private void HandleMessage(String messageType, Bundle extras) {
    if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
      /*
      * Filter messages based on message type: only regular GCM messages
      * are handled, other message types are ignored.
      **/
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        Util_Log.LogError("GCM Received");
        Config.GCMReceived_Set(Util.CurrentDateTime());;
        final String sConfirmation = extras.getString("Confirmation");
        // A confirmation only sets the flag that lets GCM skip re-registering on its next start;
        // it does not fetch any messages.
        if (sConfirmation != null && sConfirmation.equals("true")) {
          Util_Log.LogError("GCM Confirmation Received");
          Config.GcmNotificationConfirmed_Set(true);
        }
        else if (!Config.GcmGlobalNotification_Get()) {
          Util_Log.LogError("GCM TURNED OFF - notifying server");
          Config.GCMRegistrationID_Set("");
          ThreadUtil_DeviceUpdateGCMRegID.Run(""); // remove registration id from server
        }
        else if (!TabActivity_TalkToMe.StartApp(this)) { // if app not running, do the work to check for new messages
          Util_Log.LogError("App not started, notifying...");
          ThreadUtil_DownloadMessages.Run(false);
          ThreadUtil_WaitForMessages.Run(true);
        }
      }
    }

  }
  @Override
  protected void onHandleIntent(Intent oIntent) {
    Bundle oExtras = oIntent.getExtras();
    GoogleCloudMessaging oGcm = GoogleCloudMessaging.getInstance(this);
    String sMessageType = oGcm.getMessageType(oIntent);
    HandleMessage(sMessageType, oExtras);
    // Called after handling so that the wake lock held for this intent is released.
    GcmBroadcastReceiver.completeWakefulIntent(oIntent);
  }
}
