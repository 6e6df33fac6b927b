/*
 * Asks the server to start a new message to a connect code and returns a block base key plus the
 * server's start and current times. Build writes the device id, password and version and this
 * device's connect code and password. It then writes the from name, the target code and its
 * password, the frequency and the admin password. The reply is read past the error text only when
 * that text is empty; otherwise the key stays "" and the times stay 0.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;
import com.bellara.Util.Util;

public class Cmd_AddNewMsg extends Cmd_Base {
    private final String sToConnectCode;
    private final String sToConnectCodePassword;
    private final int iFrequency;
    private final String sFromName;
    private final String sAdminPassword;

    public class Cmd_AddNewMsg_Response extends Cmd_Response {
        public String sBlockBaseKey = "";
        public long dtServerStarted = 0;
        public long dtServerNow = 0;
        public long dtNow = 0;

        @Override
        protected void Restore() {
            sError = GetString();
            if (sError.equals("")) {
                sBlockBaseKey = GetString();
                dtServerStarted = GetLong();
                dtServerNow = GetLong();
                // Local time is taken while the reply is parsed, so it pairs with the server's
                // current time in DtLocalStarted.
                dtNow = Util.CurrentDateTime();
            }
        }

        // Start time converted to the local clock
        public long DtLocalStarted() {
            // Example: a server start of 1000 and a server now of 1600 give 600 running. With a
            // local now of 5000, the local start is 4400.
            long dtServerRunning = dtServerNow - dtServerStarted;
            return dtNow - dtServerRunning;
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

        AddData(Config.ConnectCode_Get());
        AddData(Config.ConnectCodePassword_Get());

        AddData(sFromName);
        AddData(sToConnectCode);
        AddData(sToConnectCodePassword);
        AddData(iFrequency);
        AddData(sAdminPassword);
    }

    public Cmd_AddNewMsg(String sToConnectCode, String sToConnectCodePassword, int iFrequency, String sFromName, String sAdminPassword) {
        super("TTM_AddNewMsg");
        this.sToConnectCode = sToConnectCode;
        this.sToConnectCodePassword = sToConnectCodePassword;
        this.iFrequency = iFrequency;
        this.sFromName = sFromName;
        this.sAdminPassword = sAdminPassword;
        oResponse = new Cmd_AddNewMsg_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
