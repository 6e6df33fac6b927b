/*
 * Asks the server to generate a recovery e-mail for a connect code and reads back a link key.
 * Build writes the device id, password and version, then the connect code. The link key is read
 * only when the error text is empty, and otherwise stays "". RunIPReal sends the request and
 * returns the result of Receive.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_GenRecoveryEmail extends Cmd_Base {
    public String sConnectCode;

    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version

        AddData(sConnectCode);
    }

    public class Cmd_GenRecoveryEmail_Response extends Cmd_Response {
        public String sLinkKey = "";

        @Override
        protected void Restore() {
            sError = GetString();
            if (sError.equals("")) {
                sLinkKey = GetString();
            }
        }

        public String ErrorMsg() {
            return ErrorMsg(sError, "");
        }
    }

    public Cmd_GenRecoveryEmail(String sConnectCode) {
        super("TTM_GenRecoveryEmail");
        this.sConnectCode = sConnectCode;
        oResponse = new Cmd_GenRecoveryEmail_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
