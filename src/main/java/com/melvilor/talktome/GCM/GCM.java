/*
 * Handles Cloud Messaging registration for the app. The constructor checks Play Services and drops
 * a stored registration made under another app version. It starts background registration only
 * when notifications are on and no confirmed ID is stored; otherwise it marks itself done at once.
 * The background run registers, saves the ID and app version, waits for a device key, and then
 * sends the ID to the server. Callers watch bDone and bErrorOccurred, which are atomic because the
 * worker thread writes them.
 */
package com.melvilor.talktome.GCM;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melvilor.talktome.DB.Config;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Timeout;
import com.bellara.Util.Util_Log;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class GCM extends ThreadUtil {
  public static final String EXTRA_MESSAGE = "message";
  public static final String PROPERTY_REG_ID = "registration_id";
  private GoogleCloudMessaging oGcm;
  private final Activity oActivity;
  /**
   * Set on a Play Services failure or on an IOException during registration, but not on a
   * device-key timeout.
   */
  public AtomicBoolean bErrorOccurred = new AtomicBoolean(false);
  public AtomicBoolean bDone = new AtomicBoolean(false);
  
  public GCM(Activity oActivity) {
    super("GCM");
    this.oActivity = oActivity;
    if (!CheckPlayServices(oActivity)) {
      bErrorOccurred.set(true);
      bDone.set(true);
    }
    else {
      // Clearing the ID here makes the check below start a new registration run.
      if (!Config.GCMAppVersion_Get().equals(Config.Version_Get())) {
        Config.GCMRegistrationID_Set("");
      }
      if (Config.GcmGlobalNotification_Get()) {
        if(Config.GCMRegistrationID_Get().equals("") || !Config.GcmNotificationConfirmed_Get()) {  // register when no id is stored or not yet confirmed
          Start();
        }
        else {
          bDone.set(true);
        }
      }
      else {
        bDone.set(true);
      }
    }
  }
  public void DoInBackground() {
    RegisterInBG(oActivity);
  }
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  public boolean CheckPlayServices(Activity oActivity) {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(oActivity);
    // Returns false on any failure. Recoverable failures show the Play Services fix dialog, and
    // other failures close the activity.
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        GooglePlayServicesUtil.getErrorDialog(resultCode, oActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
      } else {
        Util_Log.LogError("Google Play: Device not supported");
        oActivity.finish();
      }
      return false;
    }
    return true;
  }
  private void RegisterInBG(Activity oActivity) {
    try {
      if (oGcm == null) {
        oGcm = GoogleCloudMessaging.getInstance(oActivity);
      }
      String sRegID = oGcm.register(Config.GCMSenderID_Get());
      Util_Log.LogError("NEW Device registered, RegistrationID=|" + sRegID + "|");
      Config.GCMRegistrationID_Set(sRegID);
      Config.GCMAppVersion_Set(Config.Version_Get());
      Timeout oTimeout = new Timeout(60, 1.0f);
      // wait until a device key is available before updating the server
      do {
        // On timeout the ID is kept locally but never sent to the server, and bErrorOccurred stays
        // false.
        if (!oTimeout.Wait()) {bDone.set(true);return;}
      } while(Config.DeviceKey_Get().equals(""));
      ThreadUtil_DeviceUpdateGCMRegID.Run(sRegID);
    }
    catch(IOException ex) {
      Util_Log.LogError("Error :" + ex.getMessage());
      bErrorOccurred.set(true);
    }
    bDone.set(true);
  }
}
