/*
 * Sends a new GCM registration id for this device and, on success, stores the server's time of the
 * update in Config. Unlike the other commands here, it identifies the device by the stored device
 * key rather than the global device id. The separate Cmd_DeviceUpdateGCMRegID_Response class
 * parses the reply.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;

public class Cmd_DeviceUpdateGCMRegID extends Cmd_Base {
    public Boolean bSuccess = false;
    public final String sNewGCMDeviceRegID;

    public Cmd_DeviceUpdateGCMRegID(String sNewGCMDeviceRegID) {
        super("TTMDeviceUpdateGCMRegID");
        this.sNewGCMDeviceRegID = sNewGCMDeviceRegID;
        oResponse = new Cmd_DeviceUpdateGCMRegID_Response();
    }

    @Override
    protected void Build() {
        AddData(Config.DeviceKey_Get());
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get());
        AddData(sNewGCMDeviceRegID);
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket) {
        Send(oPerformXfer_Socket);
        boolean bResponse = oResponse.Receive(oPerformXfer_Socket);
        // The time is stored only when the server accepted the update.
        if (bResponse && !oResponse.ErrorOccurred()) {
            // Store the server's time of the update
            long dtNowServer = ((Cmd_DeviceUpdateGCMRegID_Response)oResponse).dtNowServer;
            Config.GCMUpdateDt_Set(dtNowServer);
        }
        return bResponse;
    }
}
