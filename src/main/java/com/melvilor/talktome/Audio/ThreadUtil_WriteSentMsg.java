/*
 * Saves a sent message's audio to a local file on its own thread, then records the finished
 * message. SetMsgHeader must come first, since it stores the header and starts the thread.
 * AddBlock, SetFinal and Cancel each release the semaphore once, and the thread wakes once for
 * each release. On the final wake with no blocks left, it closes the file, stores the header,
 * updates the contact's counts, reloads the tab view and posts a notice. The sender thread reads
 * bWriteError through WriteError.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Util.Notify;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util_Semaphore;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadUtil_WriteSentMsg extends ThreadUtil {
    private final ConcurrentLinkedQueue<AudioRecordBlock> oBlocks = new ConcurrentLinkedQueue<AudioRecordBlock>();
    /**
     * Counts releases; for example, two blocks and a final make three releases, the first two
     * wakes write the blocks and the third finds the queue empty with the final flag set.
     */
    private final Util_Semaphore oDataReady = new Util_Semaphore(0);
    private final AtomicBoolean bSetFinal = new AtomicBoolean(false);
    private final AtomicBoolean bCancelled = new AtomicBoolean(false);
    private RowMsgHeader oRowMsgHeader = null;
    private RowContact oRowContact;
    /**
     * Written only on this thread and read by the sender through WriteError.
     */
    private boolean bWriteError = false;

    public ThreadUtil_WriteSentMsg() {
        super("ThreadUtil_WriteSentMsg");
    }

    /**
     * Sets the header once and starts writing
     */
    public void SetMsgHeader(RowMsgHeader oRowMsgHeader, RowContact oRowContact) {
        if (this.oRowMsgHeader == null) {
            this.oRowMsgHeader = oRowMsgHeader;
            this.oRowContact = oRowContact;
            Start();
        }
    }

    public void AddBlock(AudioRecordBlock oAudioRecordBlock) {
        this.oBlocks.add(oAudioRecordBlock);
        this.oDataReady.Release();
    }

    public void SetFinal() {
        this.bSetFinal.set(true);
        this.oDataReady.Release();
    }

    public boolean WriteError() {
        return this.bWriteError;
    }

    public void Cancel() {
        this.bCancelled.set(true);
        this.oDataReady.Release();
    }

    /**
     * Used on cancel and on write failure, so a partial file is never left behind.
     */
    private void Cleanup() {
        this.oRowMsgHeader.CloseAudioFile();
        this.oRowMsgHeader.DeleteAudioFile();
    }

    public void DoInBackground() {
        // If the file cannot be created, only the error flag is set and the thread ends.
        if (this.oRowMsgHeader.CreateAudioFile()) {
            while(true) {
                this.oDataReady.Get();

                // Cancel is checked before the queue is read, so any blocks still queued are
                // dropped along with the file.
                if (bCancelled.get()) {
                    Cleanup();
                    return;
                }

                AudioRecordBlock oAudioRecordBlock = this.oBlocks.poll();
                // An empty queue without the final flag just waits for the next release.
                if (oAudioRecordBlock == null) {
                    if (this.bSetFinal.get()) {
                        if (!this.oRowMsgHeader.CloseAudioFile()) {
                            this.bWriteError = true;
                            Cleanup();
                            return;
                        }

                        // A message to anyone but the user themselves is marked as listened to and
                        // stored with that state; a message to themselves is only marked complete.
                        if (!this.oRowContact.bMe) {
                            this.oRowMsgHeader.DtListenedToSet();
                        }
                        this.oRowMsgHeader.bComplete = true;
                        MsgList.Insert(oRowMsgHeader);
                        if (!this.oRowContact.bMe) {
                            MsgList.UpdateAndSetListened(this.oRowMsgHeader);
                        }else{
                            MsgList.UpdateComplete(this.oRowMsgHeader);
                        }
                        this.oRowContact.iSentMsgs++;
                        this.oRowContact.iTotalMsgs++;
                        ContactList.Update(this.oRowContact);

                        TabActivity_TalkToMe.Reload();
                        Notify.LocalMsgCreated(this.oRowMsgHeader);
                        return;
                    }
                }else{
                    // Samples are written in the same little-endian order that the upload uses.
                    if (!this.oRowMsgHeader.WriteAudioBytes(ThreadUtil_SendMessage.ShortArrayToByteArray(oAudioRecordBlock.saSamples), false)) {
                        this.bWriteError = true;
                        Cleanup();
                        return;
                    }
                }
            }
        }else{
            this.bWriteError = true;
        }
    }
}
