/*
 * Looks up the phone's contacts on the server in batches and adds the ones it finds to the local
 * contact list. RunIPReal starts LoadContacts and polls once a second until the callback stores
 * the e-mail list. For each batch it puts a slice of e-mails into sToConnectCodeList, which Build
 * sends after the device and connect code credentials. AddContacts splits each reply into name,
 * e-mail and key triples, and iNumAdded counts the rows inserted. A failed Receive stops the loop
 * and returns false, but contacts inserted from earlier batches stay in the list.
 */
package com.melvilor.talktome.Web;

import android.app.Activity;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.Contact.LoadContacts;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

public class Cmd_AddNewConnectionFromList extends Cmd_Base {
    public String sToConnectCodeList = "";

    private Dialog_Cmd oDialog_Cmd = null;
    private static final int    ciEachPacketSize     = Const.CONTACTS_PER_LOOKUP;
    private final Activity oActivity;

    private ContactEmailList oContactEmailList = null;
    public int iNumAdded = 0;

    public class Cmd_AddNewConnectionFromList_Response extends Cmd_Response {
        // "|" separated list of name, e-mail and key triples
        public String sConnectCodeKey;

        @Override
        protected void Restore() {
            sError = GetString();
            sConnectCodeKey = GetString();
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
        AddData(Config.ServerName_Get());

        AddData(sToConnectCodeList);
    }

    public Cmd_AddNewConnectionFromList(Activity oActivity, Dialog_Cmd oDialog_Cmd) {
        super("TTM_AddNewConnectionFromList");
        this.oActivity = oActivity;
        this.oDialog_Cmd = oDialog_Cmd;
        oResponse = new Cmd_AddNewConnectionFromList_Response();
    }

    // Adds each contact found by the server to the local contact list
    private void AddContacts() {
        Cmd_AddNewConnectionFromList_Response oListResponse = (Cmd_AddNewConnectionFromList_Response)oResponse;
        // The bar is escaped because split takes a regular expression. For "Ann|a@x|K1|Bob|b@x|N"
        // this gives six parts: Ann is inserted and Bob is skipped as not found.
        String [] sContactLookupList = oListResponse.sConnectCodeKey.split("\\|");
        int iLen = sContactLookupList.length;
        // The iCi+2<iLen test handles only complete triples, so one or two leftover parts at the
        // end are ignored.
        for (int iCi=0;iCi+2<iLen;iCi+=3) {
            String sName = sContactLookupList[iCi];
            String sEmail = sContactLookupList[iCi+1];
            String sKey = sContactLookupList[iCi+2];
            if (sKey.equals(CONNECTION_FROM_LIST_PASSWORD_REQUIRED)) {
                Util_Log.LogError("AddContact NEEDS PASSWORD: " + sName + ", " + sEmail + ", " + sKey);
                continue;
            }
            if (sKey.equals(CONNECTION_FROM_LIST_NOT_FOUND)) {
                continue;
            }
            ContactList.Insert(new RowContact(sEmail, sKey, sName, sName, "", "", 0L, 0, 0, 0, false, false, false, "", false, false));
            iNumAdded++;
        }
    }

    private static final String CONNECTION_FROM_LIST_NOT_FOUND = "N";
    private static final String CONNECTION_FROM_LIST_PASSWORD_REQUIRED = "P";

    public boolean  RunIPReal(PerformXfer_Socket oPerformXfer) {
        LoadContacts.Run(oActivity, new LoadContacts.LoadContacts_Actions() {
            @Override
            public void LoadContacts_Loaded(ContactEmailList oContactEmailList) {
                Cmd_AddNewConnectionFromList.this.oContactEmailList = oContactEmailList;
            }
        });
        while (oContactEmailList == null) {
            Util.Sleep(1000);
        }
        int iEmailListCount = oContactEmailList.Count();
        // Batches start at multiples of the packet size. If that size were 100, a list of 250
        // gives starts 0, 100 and 200, and the Math.min below gives sizes 100, 100 and 50.
        for (int iStart=0;iStart < iEmailListCount;iStart+=ciEachPacketSize) {
            oDialog_Cmd.SetMsgBG(Const.ResourceString(R.string.DIALOG_CMD_CHECKING_CONTACTS) + " " + iStart + " / " + iEmailListCount);
            int iNumToGet = Math.min(ciEachPacketSize, iEmailListCount-iStart);
            sToConnectCodeList = oContactEmailList.EmailList(iStart, iNumToGet);
            Send(oPerformXfer);
            if (!oResponse.Receive(oPerformXfer)) {
                return false;
            }
            AddContacts();
            // Each later batch is sent over a fresh transfer obtained here, not over the one just
            // used.
            oPerformXfer = ThreadUtil_CmdRun.PerformXferSocket();
        }
        // With no contacts the loop never sends a request, so the error text is cleared here to
        // report success.
        if (iEmailListCount == 0) {
            oResponse.sError = ""; // Reset
        }
        return true;
    }
}
