/*
 * Runs one background poller that asks the server for new messages and queues them for download.
 * Run keeps at most one instance under a static lock and replaces it when forced or when its
 * thread has ended. Each poll sends the device key and two parallel '|' lists: the contact code
 * keys and the last message key seen for each, with the user's own entry first. For each message
 * returned, the poller skips it if its block base key is already stored; otherwise it stores the
 * contact if needed, stores the header and queues it for download. In both cases the contact's
 * last key is moved forward and the lists are rebuilt, so the next poll asks only for newer
 * messages.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.Menus.Activity_FatalError;
import com.melvilor.talktome.Web.Cmd_GetNewMsgs;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadUtil_WaitForMessages extends ThreadUtil {
    private static final ReentrantLock oWaitLock = new ReentrantLock();
    /**
     * Shared by every caller of Run and only changed while oWaitLock is held.
     */
    private static ThreadUtil_WaitForMessages oCurrentWaitForMessages = null;

    /**
     * Set only by Run when it replaces this instance; the poll loop checks it once each poll
     * succeeds.
     */
    private final AtomicBoolean bDone = new AtomicBoolean(false);
    private String sConnectCodeList;
    private String sLastKeyLoadList;

    private PerformXfer_Socket oPerformXfer_Socket;

    private ThreadUtil_WaitForMessages() {
        super("ThreadUtil_WaitForMessages");
    }

    /**
     * Returns the running instance, or starts a new one if none runs (or its thread has ended) or
     * bForceNew is set
     */
    public static ThreadUtil_WaitForMessages Run(boolean bForceNew) {
        oWaitLock.lock();
        try {
            if (oCurrentWaitForMessages != null) {
                if (!bForceNew && !oCurrentWaitForMessages.Done()) {
                    return oCurrentWaitForMessages;
                }else{
                    //Stop the running instance
                    oCurrentWaitForMessages.bDone.set(true);
                    oCurrentWaitForMessages.Kill();
                }
            }

            oCurrentWaitForMessages = new ThreadUtil_WaitForMessages();
            oCurrentWaitForMessages.Start();
            return oCurrentWaitForMessages;
        }finally{
            oWaitLock.unlock();
        }
    }

    /**
     * Builds the '|' separated contact code key and last key lists, starting with me
     */
    private void BuildKeyList() {
        StringBuilder oConnectCodeList = new StringBuilder();
        StringBuilder oLastKeyLoadList = new StringBuilder();

        // The user's own contact row must exist, since its fields are read without a null check.
        RowContact oMe = ContactList.FindContactByMe();
        oConnectCodeList.append(oMe.sContactCodeKey);
        oLastKeyLoadList.append(oMe.sLastKey);

        // Each contact appends a separator to both lists, so entries stay matched by position; for
        // example, own key k0 and one contact k1 give "k0|k1" and, with last keys m0 and m1,
        // "m0|m1".
        for (RowContact oRowContact : ContactList.Iter(false, true)) {
            oConnectCodeList.append('|');
            oConnectCodeList.append(oRowContact.sContactCodeKey);
            oLastKeyLoadList.append('|');
            oLastKeyLoadList.append(oRowContact.sLastKey);
        }
        this.sConnectCodeList = oConnectCodeList.toString();
        this.sLastKeyLoadList = oLastKeyLoadList.toString();
    }

    private void UpdateLastKey(String sFromConnectCode, String sFromConnectCodeKey, String sRequestKey, String sFromName, String sMsgKey)  {
        // The row is found by the request key, so for a direct message it is the user's own row
        // and for a group message it is the group's row.
        RowContact oRowContact = ContactList.FindContactByContactCodeKey(sRequestKey);
        if (oRowContact == null) {
            Util_Log.LogError("Should Never Happen");
        }else{
            oRowContact.sLastKey = sMsgKey;
            ContactList.Update(oRowContact);
        }
        // Rebuilding at once puts the new last key into the very next poll.
        BuildKeyList();
    }

    public void DoInBackground() {
       // Any Throwable ends the thread after being logged, and a normal exit closes the last
       // socket.
       try {
           WaitForMessages();
           oPerformXfer_Socket.Close();
           Const.ShowWaitForMessages("Normal exit");
       }catch(Throwable t) {
           Const.ShowWaitForMessages("Catch " + t.getLocalizedMessage());
       }
    }

    /**
     * Poll the server for new messages and queue them for download
     */
    private void WaitForMessages() {
        BuildKeyList();
        while(true) {
            Const.ShowWaitForMessages("Start Loop");
            // A new socket is taken on every pass, before the fatal-error check.
            oPerformXfer_Socket = ThreadUtil_CmdRun.PerformXferSocket();

            //Stop once a fatal error has been shown
            if (Activity_FatalError.bFatalShown.get()) {
                break;
            }

            Const.ShowWaitForMessages("WaitFor " + sConnectCodeList + ", " + sLastKeyLoadList);

            Cmd_GetNewMsgs oCmd_GetNewMsgs = new Cmd_GetNewMsgs(Config.DeviceKey_Get(), sConnectCodeList, sLastKeyLoadList);
            oCmd_GetNewMsgs.RunIP(oPerformXfer_Socket);

            Cmd_GetNewMsgs.Cmd_GetNewMsgs_Response oCmd_GetNewMsgs_Response = (Cmd_GetNewMsgs.Cmd_GetNewMsgs_Response) oCmd_GetNewMsgs.oResponse;
            Const.ShowWaitForMessages("Cmd_GetNewMsgs OK, messages: " + oCmd_GetNewMsgs_Response.oaCmd_GetNewMsgs_ResponseOne.size());
            // After an error the loop polls again at once with the same lists; an expired trial is
            // also saved in Config.
            if (oCmd_GetNewMsgs_Response.ErrorOccurred()) {
                if (oCmd_GetNewMsgs_Response.ErrorCode() == Enum_DBErrors.TTM_FREE_TRIAL_EXPIRED.Value()) {
                    Config.Expired_Set(true);
                }
                continue;
            }

            if (this.bDone.get()) {
                break;
            }

            for (Cmd_GetNewMsgs.Cmd_GetNewMsgs_ResponseOne oCmd_GetNewMsgs_ResponseOne : oCmd_GetNewMsgs_Response.oaCmd_GetNewMsgs_ResponseOne) {
                String sMsgKey = oCmd_GetNewMsgs_ResponseOne.sMsgKey;
                String sFromConnectCode = oCmd_GetNewMsgs_ResponseOne.sFromConnectCode;
                String sFromConnectCodeKey = oCmd_GetNewMsgs_ResponseOne.sFromConnectCodeKey;
                String sFromName = oCmd_GetNewMsgs_ResponseOne.sFromName;
                long dtServerStarted = oCmd_GetNewMsgs_ResponseOne.dtServerStarted;
                // The server gives the age in milliseconds; for example, now at 10,000 and 2,500
                // ago gives 7,500.
                long dtRecorded = Util.CurrentDateTime() - oCmd_GetNewMsgs_ResponseOne.lRecordedMsAgo;
                int iNumBlocks = oCmd_GetNewMsgs_ResponseOne.iNumBlocks;
                int iFrequency = oCmd_GetNewMsgs_ResponseOne.iFrequency;
                boolean bMsgToMe = oCmd_GetNewMsgs_ResponseOne.bMsgToMe;
                boolean bMeToMe = oCmd_GetNewMsgs_ResponseOne.bMeToMe;
                String sFromDeviceKey = oCmd_GetNewMsgs_ResponseOne.sFromDeviceKey;
                String sRequestKey = oCmd_GetNewMsgs_ResponseOne.sRequestKey;
                String sBlockBaseKey = oCmd_GetNewMsgs_ResponseOne.sBlockBaseKey;

                //Have we already loaded it?
                RowMsgHeader oRowMsgHeader = MsgList.FindMsgByBlockBaseKey(sBlockBaseKey);
                if (oRowMsgHeader != null) {
                    // The last key still moves forward here, so the server stops returning a
                    // message that is already stored.
                    UpdateLastKey(sFromConnectCode, sFromConnectCodeKey, sRequestKey, sFromName, sMsgKey);
                    continue; //Already have it, so ignore
                }

                //Determine if group or individual message
                boolean bGroup = !sRequestKey.equals(Config.ConnectCodeKey_Get());

                RowContact oRowContact;


                if (!bGroup) {
                    //Is it a new contact
                    oRowContact = ContactList.FindContactByContactCodeKey(sFromConnectCodeKey);
                    if (oRowContact == null) {
                        //Add new incoming contact
                        oRowContact = new RowContact(sFromConnectCode, sFromConnectCodeKey, sFromName, sFromName, "", sMsgKey, 0l, 0 , 0, 0, false, false, false, "", false, false);
                        ContactList.Insert(oRowContact);
                    }
                }else{
                    //Is it a group we don't have
                    oRowContact = ContactList.FindContactByContactCodeKey(sRequestKey);
                    if (oRowContact == null) {
                        //Ignore groups we don't have
                        continue;
                    }
                }

                oRowMsgHeader = new RowMsgHeader(oRowContact._id, sFromName, sFromDeviceKey, sMsgKey, dtRecorded, dtServerStarted,  iNumBlocks, iFrequency, bMsgToMe, bMeToMe, sBlockBaseKey);
                oRowMsgHeader.oRowContact = oRowContact;
                // The header is stored before the last key moves and before the download is
                // queued, so a repeat of this message is caught by the block base key check.
                MsgList.Insert(oRowMsgHeader);
                UpdateLastKey(sFromConnectCode, sFromConnectCodeKey, sRequestKey, sFromName, sMsgKey);
                ThreadUtil_DownloadMessages.AddMsgToDownload(oRowMsgHeader);
            }
        }
    }
}
