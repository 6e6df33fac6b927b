/*
 * Asks the server to delete one message, identified by connect code and message key. Build writes
 * the device id, password and version before those two values, and the reply holds only error
 * text. RunIPReal returns the result of Receive, while the server's error text is kept separately
 * in sError.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_DeleteMsg extends Cmd_Base {
    private final String sConnectCode;
    private final String sMsgKey;

    public class Cmd_DeleteMsg_Response extends Cmd_Response {
        @Override
        protected void Restore() {
            sError = GetString();
        }

        public String ErrorMsg() {
            return ErrorMsg(sError, "");
        }
    }

    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version
        AddData(sConnectCode);
        AddData(sMsgKey);
    }

    public Cmd_DeleteMsg(String sConnectCode, String sMsgKey) {
        super("TTM_DeleteMsg");
        this.sConnectCode = sConnectCode;
        this.sMsgKey = sMsgKey;
        oResponse = new Cmd_DeleteMsg_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
