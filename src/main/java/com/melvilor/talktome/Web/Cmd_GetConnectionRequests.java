/*
 * Fetches the pending connection requests for this device's connect code. Build writes the device
 * id, password and version, then the connect code and its password. The reply is error text, then
 * a count, then that many code, key and name triples. Each triple is read by a ResponseOne that
 * shares the outer response's input stream, so the entries are consumed in order.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

import java.util.ArrayList;

public class Cmd_GetConnectionRequests extends Cmd_Base {
    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version

        AddData(Config.ConnectCode_Get());
        AddData(Config.ConnectCodePassword_Get());
    }

    public class Cmd_GetConnectionRequests_ResponseOne extends Cmd_Response {
        public String sConnectCode;
        public String sConnectCodeKey;
        public String sFromName;

        @Override
        protected void Restore() {
            // Reads no error text of its own and starts directly at the next entry in the shared
            // stream.
            sConnectCode = GetString();
            sConnectCodeKey = GetString();
            sFromName = GetString();
        }
    }

    public class Cmd_GetConnectionRequests_Response extends Cmd_Response {

        public ArrayList<Cmd_GetConnectionRequests_ResponseOne> oaCmd_GetConnectionRequests_ResponseOne = new ArrayList<Cmd_GetConnectionRequests_ResponseOne>();

        @Override
        protected void Restore() {
            sError = GetString();
            // Any exception while reading the count or the entries is swallowed. The list keeps
            // the entries read so far, and sError keeps the text read first.
            try {
                int iCnt = GetInt();
                for (int iOu = 0;iOu<iCnt;iOu++) {
                    Cmd_GetConnectionRequests_ResponseOne oCmd_GetConnectionRequests_ResponseOne = new Cmd_GetConnectionRequests_ResponseOne();
                    oCmd_GetConnectionRequests_ResponseOne.oSocketInputStream = oSocketInputStream; // pull directly
                    oCmd_GetConnectionRequests_ResponseOne.Restore();
                    oaCmd_GetConnectionRequests_ResponseOne.add(oCmd_GetConnectionRequests_ResponseOne);
                }
            } catch (Throwable oThrowable) {
            }
        }

        public String ErrorMsg() {
            return ErrorMsg(sError, "");
        }
    }

    public Cmd_GetConnectionRequests() {
        super("TTM_GetConnectionRequests");
        oResponse = new Cmd_GetConnectionRequests_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }
}
