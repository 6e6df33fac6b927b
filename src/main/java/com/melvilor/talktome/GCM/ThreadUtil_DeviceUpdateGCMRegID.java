/*
 * Sends a Cloud Messaging registration ID to the server as a command; an empty ID removes the
 * registration. Run only constructs the object, and OnDone ignores the outcome.
 */
package com.melvilor.talktome.GCM;

import com.melvilor.talktome.Web.Cmd_Base;
import com.melvilor.talktome.Web.Cmd_DeviceUpdateGCMRegID;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;

public class ThreadUtil_DeviceUpdateGCMRegID extends ThreadUtil_CmdRun {
  public static void Run(String sNewGCMDeviceRegID) {
    new ThreadUtil_DeviceUpdateGCMRegID(new Cmd_DeviceUpdateGCMRegID(sNewGCMDeviceRegID));
  }
  private ThreadUtil_DeviceUpdateGCMRegID(Cmd_DeviceUpdateGCMRegID oCmd_DeviceUpdateGCMRegID) {
    super(oCmd_DeviceUpdateGCMRegID);
  }
  public void OnDone(Cmd_Base oCmd_Base, boolean bSuccess) {
  }
}
