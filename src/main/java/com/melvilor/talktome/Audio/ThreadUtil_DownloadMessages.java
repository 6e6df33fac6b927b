/*
 * Downloads queued voice messages block by block on one background thread and writes each block to
 * the message's audio file. Callers queue a message header, and each queued header releases one
 * permit on a semaphore. The thread takes a permit, polls one header and requests blocks until the
 * server finishes, cancels or reports the next block not ready; in that last case the header goes
 * back on the queue. A finished message is saved and its contact updated, and the app is refreshed
 * and a notification raised. A static instance guarded by a lock keeps a single downloader
 * current, and bDone stops it.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.Menus.Activity_FatalError;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.Notify;
import com.melvilor.talktome.Web.Cmd_GetMsgBlock;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;
import com.bellara.Util.Util_Semaphore;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadUtil_DownloadMessages extends ThreadUtil {

    /**
     * Guards the swap of oCurrentDownloadMessages, so concurrent Run calls leave a single current
     * downloader.
     */
    private static final ReentrantLock oWaitLock = new ReentrantLock();
    private static ThreadUtil_DownloadMessages oCurrentDownloadMessages = null;

    private final AtomicBoolean bDone = new AtomicBoolean(false);
    private final ConcurrentLinkedQueue<RowMsgHeader> oaMsgList = new ConcurrentLinkedQueue<RowMsgHeader>();
    /**
     * Kept beside the queue: Download decrements it after each poll.
     */
    private final AtomicInteger oNumMsgsInList = new AtomicInteger(0);
    /**
     * Starts with no permits, so Download blocks until a message is queued or a forced Run
     * releases a permit that lets it see bDone.
     */
    private final Util_Semaphore oWaitSem = new Util_Semaphore(0);
    private final int MESSAGE_TIMEOUT_TRIES = 10;
    /**
     * Upper bound on blocks per request; Download raises it to 100 when
     * Application_TalkToMe.iRamMB exceeds 10.
     */
    private int iMaxToGet = 10;

    private ThreadUtil_DownloadMessages() {
        super("ThreadUtil_DownloadMessages");
    }

    /**
     * With bForceNew, the old instance is flagged done and given a permit so it wakes from its
     * wait and returns, and a new thread replaces it. Without it, an existing instance is reused
     * while its thread runs; one whose thread has ended is replaced.
     */
    public static ThreadUtil_DownloadMessages Run(boolean bForceNew) {
        oWaitLock.lock();
        try {
            if (oCurrentDownloadMessages != null) {
                if (bForceNew) {
                    oCurrentDownloadMessages.bDone.set(true);
                    oCurrentDownloadMessages.oWaitSem.Release();
                } else if (! oCurrentDownloadMessages.Done()) {
                    return oCurrentDownloadMessages;
                }
            }

            oCurrentDownloadMessages = new ThreadUtil_DownloadMessages();
            oCurrentDownloadMessages.Start();
            return oCurrentDownloadMessages;
        } finally {
            oWaitLock.unlock();
        }
    }

    /**
     * Queues onto whichever instance Run(false) leaves current, starting a thread if needed. A
     * fresh entry resets its try and block counters; a continuing one keeps them, so a re-queued
     * message resumes after the blocks it already has.
     */
    public static void AddMsgToDownload(RowMsgHeader oRowMsgHeader, boolean bContinuing) {
        Run(false);
        if (! bContinuing) {
            oRowMsgHeader.iTriesToLoad = 0;
            oRowMsgHeader.iNumBlocks = 0;
        }
        oCurrentDownloadMessages.oaMsgList.add(oRowMsgHeader);
        oCurrentDownloadMessages.oNumMsgsInList.incrementAndGet();
        oCurrentDownloadMessages.oWaitSem.Release();
    }

    public static void AddMsgToDownload(RowMsgHeader oRowMsgHeader) {
        AddMsgToDownload(oRowMsgHeader, false);
    }

    /**
     * The audio file is closed in every case. A cancelled message, or one that got no blocks, is
     * deleted rather than completed. If its contact is not found the method returns without
     * marking it complete.
     */
    private void UpdateMsgComplete(RowMsgHeader oRowMsgHeader, boolean bCancelled) {
        boolean bFileCloseError = oRowMsgHeader.CloseAudioFile() ? false : true;

        if (bCancelled || (oRowMsgHeader.iNumBlocks == 0)) {
            MsgList.DeleteRow(oRowMsgHeader._id);
            return;
        }

        if (bFileCloseError) {
            FatalError(R.string.FATAL_ERROR_CANNOT_WRITE_FILE);
            return;
        }

        final RowContact oRow_Contact = ContactList.FindContactByID(oRowMsgHeader.iContactID);
        if (oRow_Contact == null) {
            return;
        }

        // Messages sent from this device count as listened to at once; messages from others update
        // the contact's last-message time and unread count.
        boolean bMsgFromMe = oRowMsgHeader.sFromDeviceKey.equals(Config.DeviceKey_Get());
        oRowMsgHeader.bComplete = true;
        if (bMsgFromMe) {
            oRowMsgHeader.DtListenedToSet();
        } else {
            oRow_Contact.dtLastMsg = oRowMsgHeader.dtLocalRecorded;
            oRow_Contact.UpdateUnreadMessages(1);
        }

        MsgList.UpdateComplete(oRowMsgHeader);
        oRow_Contact.iTotalMsgs++;
        ContactList.Update(oRow_Contact);

        // UI refresh and notification follow the database writes, so they see the completed
        // message.
        TabActivity_TalkToMe.StartApp(Const.oContext);
        TabActivity_TalkToMe.Reload();
        Notify.MsgReceived(Const.oContext, oRowMsgHeader);
    }

    /**
     * Returns false so callers can return or assign its result in one step; setting bDone makes
     * Download return at its next check.
     */
    private boolean FatalError(int iResID) {
        Activity_FatalError.Run(iResID);
        bDone.set(true);
        return false;
    }

    /**
     * Any blocks in a reply reset the try counter, so only consecutive empty not-ready replies
     * move a message toward being given up. Returns false only when a write fails.
     */
    private boolean ProcessDownloadedBlocks(RowMsgHeader oRowMsgHeader, Cmd_GetMsgBlock.Cmd_GetMsgBlock_Response oCmd_GetMsgBlock_Response) {
        boolean bResult = true;

        if (oCmd_GetMsgBlock_Response.oaCmd_GetMsgBlock_ResponseOne.size() != 0) {
            oRowMsgHeader.iTriesToLoad = 0;
        }

        for (Cmd_GetMsgBlock.Cmd_GetMsgBlock_ResponseOne oCmd_GetMsgBlock_ResponseOne : oCmd_GetMsgBlock_Response.oaCmd_GetMsgBlock_ResponseOne) {
            if (oRowMsgHeader.WriteAudioBytes(oCmd_GetMsgBlock_ResponseOne.bAudioData, true) == false) {
                bResult = FatalError(R.string.FATAL_ERROR_CANNOT_WRITE_FILE);
                break;
            }
        }

        return bResult;
    }

    /**
     * True means the message needs no retry: it was completed, deleted or cancelled, or a block
     * write failed. False means a block was not ready and Download re-queues it. A failure to
     * create the file also returns false, but FatalError has set bDone, so the re-queued entry is
     * never loaded.
     */
    private boolean LoadMsg(String sConnectCodeKey, RowMsgHeader oRowMsgHeader) {
        boolean bResult = true;
        AppTimeout oAppTimeout = new AppTimeout();

        if (oRowMsgHeader.oAudioFile == null) {
            if (oRowMsgHeader.CreateAudioFile() == false) {
                return FatalError(R.string.FATAL_ERROR_CANNOT_WRITE_FILE);
            }
        }

        while (true) {
            Cmd_GetMsgBlock oCmd_GetMsgBlock = new Cmd_GetMsgBlock(sConnectCodeKey, oRowMsgHeader.sBlockBaseKey, oRowMsgHeader.iNumBlocks, iMaxToGet);
            PerformXfer_Socket oPerformXfer_Socket = ThreadUtil_CmdRun.PerformXferSocket();

            // A failed transfer resets the try counter and immediately sends a new request.
            if (! oCmd_GetMsgBlock.RunIP(oPerformXfer_Socket)) {
                oRowMsgHeader.iTriesToLoad = 0;
                oAppTimeout.SetTimeout(true);
                continue;
            }

            Cmd_GetMsgBlock.Cmd_GetMsgBlock_Response oCmd_GetMsgBlock_Response = (Cmd_GetMsgBlock.Cmd_GetMsgBlock_Response) oCmd_GetMsgBlock.oResponse;
            if (oCmd_GetMsgBlock_Response.ErrorOccurred()) {
                // Blocks carried by an error reply are written before the error code is examined.
                ProcessDownloadedBlocks(oRowMsgHeader, oCmd_GetMsgBlock_Response);
                if (oCmd_GetMsgBlock_Response.ErrorCode() == Enum_DBErrors.TTM_BLOCK_NOT_READY.Value()) {
                    Util_Log.LogError("Failed: " + oRowMsgHeader.iTriesToLoad);
                    // The post-increment compares the old count. With MESSAGE_TIMEOUT_TRIES at 10,
                    // old values 0 to 10 lead to a retry. The twelfth consecutive not-ready reply,
                    // with old value 11, cancels and deletes the message.
                    if (oRowMsgHeader.iTriesToLoad++ > MESSAGE_TIMEOUT_TRIES) {
                        UpdateMsgComplete(oRowMsgHeader, true);
                        break;
                    }
                    bResult = false;        // retry later
                    break;
                }
                // Treated as the end of the message: it is completed with the blocks already
                // stored, or deleted if it has none.
                if (oCmd_GetMsgBlock_Response.ErrorCode() == Enum_DBErrors.TTM_BLOCK_DOES_NOT_EXIST.Value()) {
                    UpdateMsgComplete(oRowMsgHeader, false);
                    break;
                }
                if (oCmd_GetMsgBlock_Response.ErrorCode() == Enum_DBErrors.TTM_MESSAGE_CANCELLED.Value()) {
                    Util_Log.LogError("Cancelled");
                    UpdateMsgComplete(oRowMsgHeader, true);
                    break;
                }

                // Any other error code resets the counter and the loop requests again.
                oRowMsgHeader.iTriesToLoad = 0;
                oAppTimeout.SetTimeout(true);
            } else if (! ProcessDownloadedBlocks(oRowMsgHeader, oCmd_GetMsgBlock_Response)) {
                // Blocks from a reply without error are written too, so the next request starts
                // after them; a failed write ends the load.
                break;
            }
        }

        return bResult;
    }

    /**
     * Each permit taken handles at most one queued message.
     */
    private void Download() {
        if (Application_TalkToMe.iRamMB > 10) {
            iMaxToGet = 100;
        }

        while (true) {
            oWaitSem.Get();

            if (bDone.get()) {
                return;
            }

            RowMsgHeader oRowMsgHeader = oaMsgList.poll();
            if (oRowMsgHeader != null) {
                int iCurrentCnt = oNumMsgsInList.decrementAndGet();
                // A message that already had not-ready replies waits 2 seconds before it is
                // requested again.
                if (oRowMsgHeader.iTriesToLoad > 0) {
                    if (iCurrentCnt == 0) {
                        Util.Sleep(2000);
                    } else {
                        Util.Sleep(2000);
                    }
                }

                // Re-queueing also releases a permit, so the message is tried again after any
                // messages queued ahead of it.
                boolean bAddBackIn = ! LoadMsg(oRowMsgHeader.oRowContact.sContactCodeKey, oRowMsgHeader);
                if (bAddBackIn) {
                    AddMsgToDownload(oRowMsgHeader, true);
                }
            }
        }
    }

    @Override
    public void DoInBackground() {
        try {
            Const.ShowDownloadMessages("Start");

            Download();
            Const.ShowDownloadMessages("Normal End: done: " + bDone.get());
        } catch (Throwable oThrowable) {
            Const.ShowDownloadMessages("Catch End: done: " + bDone.get());
        }
    }
}
