/*
 * Registers a connect code with the server, optionally replacing an old one, and reads back its
 * key and a list of requested connection codes. Build writes the device id, password and version,
 * the new code with its two passwords, and the from name. It then writes the old code with its two
 * passwords, the group and admin-only-post flags, and the recovery code. The reply is read past
 * the error text only when that text is empty, so on error both strings stay "". RunIPReal sends
 * the request and returns the result of Receive; the server's error text is kept separately in
 * sError.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_ConnectCodeAdd extends Cmd_Base {
    public  String  sConnectCode;
    public  String  sConnectPassword;
    public  String  sConnectToMePassword;

    public  String  sOldConnectCode;
    public  String  sOldConnectPassword;
    public  String  sOldConnectToMePassword;

    /**
     * The display name and the admin, check contacts and start app flags are set only by the
     * constructor. Build does not write them.
     */
    public  String  sDisplayName;
    public  String  sFromName;
    public  boolean bGroup;
    public  boolean bAdmin;
    public  boolean bAdminOnlyAllowedToPost;
    public  boolean bCheckContacts;
    public  boolean bStartAppOnSuccess;
    public  String  sRecoveryCode;

    public class Cmd_ConnectCodeAdd_Response extends Cmd_Response {
        public String sConnectCodeKey = "";
        public String sRequestConnectionCodes = "";

        @Override
        protected void Restore() {
            sError = GetString();
            if (sError.equals("")) {
                sConnectCodeKey = GetString();
                sRequestConnectionCodes = GetString();
            }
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
        AddData(sConnectPassword);
        AddData(sConnectToMePassword);

        AddData(sFromName);

        AddData(sOldConnectCode);
        AddData(sOldConnectPassword);
        AddData(sOldConnectToMePassword);

        AddData(bGroup);
        AddData(bAdminOnlyAllowedToPost);

        AddData(sRecoveryCode);
    }

    public Cmd_ConnectCodeAdd(String sConnectCode, String sConnectPassword, String sConnectToMePassword, String sOldConnectCode, String sOldConnectPassword, String sOldConnectToMePassword, String sDisplayName, String sFromName, boolean bGroup, boolean bAdmin, boolean bAdminOnlyAllowedToPost, String sRecoveryCode, boolean bCheckContacts, boolean bStartAppOnSuccess) {
        super("TTM_ConnectCodeAdd");
        this.sConnectCode = sConnectCode;
        this.sConnectPassword = sConnectPassword;
        this.sConnectToMePassword = sConnectToMePassword;
        this.sOldConnectCode = sOldConnectCode;
        this.sOldConnectPassword = sOldConnectPassword;
        this.sOldConnectToMePassword = sOldConnectToMePassword;
        this.bAdminOnlyAllowedToPost = bAdminOnlyAllowedToPost;
        this.sRecoveryCode = sRecoveryCode;
        oResponse = new Cmd_ConnectCodeAdd_Response();
        this.sDisplayName = sDisplayName;
        this.sFromName = sFromName;
        this.bGroup = bGroup;
        this.bAdmin = bAdmin;
        this.bCheckContacts = bCheckContacts;
        this.bStartAppOnSuccess = bStartAppOnSuccess;
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
