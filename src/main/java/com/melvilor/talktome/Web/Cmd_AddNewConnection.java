/*
 * Asks the server to add a connection to another connect code. Build writes the device id,
 * password and version, then this device's own connect code, its password and the server name,
 * then the target code, its password and the group flag. The reply carries error text, a connect
 * code key and a created flag. RunIPReal sends the request and parses the reply.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_AddNewConnection extends Cmd_Base {
    public String sConnectCode;
    public String sPassword;
    public String sDisplayName;
    public String sFromName;
    public boolean bGroup;

    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version

        AddData(Config.ConnectCode_Get());
        AddData(Config.ConnectCodePassword_Get());
        AddData(Config.ServerName_Get());

        AddData(sConnectCode);
        AddData(sPassword);
        AddData(bGroup);
    }

    public class Cmd_AddNewConnection_Response extends Cmd_Response {
        public String sConnectCodeKey;
        public boolean bConnectionCreated;

        @Override
        protected void Restore() {
            sError = GetString();
            sConnectCodeKey = GetString();
            bConnectionCreated = GetBool();
        }

        public String ErrorMsg() {
            return ErrorMsg(sError, "");
        }
    }

    public Cmd_AddNewConnection(String sConnectCode, String sPassword, String sDisplayName, String sFromName, boolean bGroup) {
        super("TTM_AddNewConnection");
        this.sConnectCode = sConnectCode;
        this.sPassword    = sPassword;
        this.sDisplayName = sDisplayName;
        this.sFromName    = sFromName;
        this.bGroup       = bGroup;
        oResponse = new Cmd_AddNewConnection_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
