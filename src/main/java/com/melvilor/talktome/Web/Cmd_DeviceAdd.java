/*
 * Registers this device with the server and reads back its key and payment state. Build writes the
 * device id, password and version and the server name. It then writes the screen size in pixels
 * and in inches from the given Util_Size, the stored paid-for value and the force-update flag.
 * After the error text, the reply fields are read in a fixed order, and only on success.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;
import com.bellara.Util.Util_Size;

public class Cmd_DeviceAdd extends Cmd_Base {
    public class Cmd_TTMDeviceAdd_Response extends Cmd_Response {
        public String sDeviceKey = "";
        public String sReasonRevoked = "";
        public boolean bPaid = false;
        public int iDBPaidFor = 0;
        public boolean bPaidOverrideApp = false;
        public boolean bMadeFree = false;
        public boolean bExpired = false;

        @Override
        protected void Restore() {
            sError = GetString();
            if (sError.equals("")) {
                sDeviceKey = GetString();
                sReasonRevoked = GetString();
                bPaid = GetBool();
                iDBPaidFor = GetInt();
                bPaidOverrideApp = GetBool();
                bMadeFree = GetBool();
                bExpired = GetBool();
            }
        }

        public String ErrorMsg() {
            // The revoke reason is read only on success, so when sError is set this second
            // argument is still "".
            return ErrorMsg(sError, sReasonRevoked);
        }
    }

    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version
        // Content
        AddData(Config.ServerName_Get());

        AddData(oUtilSize.ScreenPixelWidth());
        AddData(oUtilSize.ScreenPixelHeight());
        AddData(oUtilSize.ScreenInchWidth());
        AddData(oUtilSize.ScreenInchHeight());
        AddData(Config.PaidFor_Get().Value());
        AddData(bForceUpdate);
    }

    private final Util_Size oUtilSize;
    private final boolean bForceUpdate;

    public Cmd_DeviceAdd(Util_Size oUtilSize, boolean bForceUpdate) {
        super("TTM_DeviceAdd");
        this.oUtilSize = oUtilSize;
        this.bForceUpdate = bForceUpdate;
        oResponse = new Cmd_TTMDeviceAdd_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket) {
        Send(oPerformXfer_Socket);
        return oResponse.Receive(oPerformXfer_Socket);
    }
}
