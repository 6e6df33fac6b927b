/*
 * Sends one packet of a message's audio to the server and reads back only error text. Build writes
 * the device id, password and version and the connect code key, then the message key, packet
 * number, last-packet and cancelled flags, and the audio bytes. RunIPReal sends that request and
 * parses the reply into the nested response.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_AddMsgBlock extends Cmd_Base {
    private final String    sMsgKey;
    public  final int       iPacketNum;
    public  final boolean   bLastPacket;
    /**
     * Unlike the other request fields this flag is not final, so it can still be changed after
     * construction and before Build writes it.
     */
    public        boolean   bCancelled;
    private final byte[]    bAudioData;

    @Override
    protected void Build() {
        AddData(Global.sDeviceID); // Device ID
        AddData(Config.DevicePassword_Get());
        AddData(Config.Version_Get()); // Our version
        AddData(Config.ConnectCodeKey_Get());
        AddData(sMsgKey);
        AddData(iPacketNum);
        AddData(bLastPacket);
        AddData(bCancelled);
        AddData(bAudioData);
    }

    public Cmd_AddMsgBlock(String sMsgKey, int iPacketNum, boolean bLastPacket, boolean bCancelled, byte[] bAudioData) {
        super("TTM_AddMsgBlock");
        this.sMsgKey     = sMsgKey;
        this.iPacketNum  = iPacketNum;
        this.bLastPacket = bLastPacket;
        this.bCancelled  = bCancelled;
        this.bAudioData  = bAudioData;
        oResponse = new Cmd_AddMsgBlock_Response();
    }

    public boolean RunIPReal(PerformXfer_Socket oPerformXfer) {
        Send(oPerformXfer);
        return oResponse.Receive(oPerformXfer);
    }

    public class Cmd_AddMsgBlock_Response extends Cmd_Response {
        @Override
        protected void Restore() {
            sError = GetString();
        }

        public String ErrorMsg() {
            return ErrorMsg(sError, "");
        }
    }
}
