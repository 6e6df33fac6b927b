/*
 * Plays a stored message file as 16-bit mono PCM through an AudioTrack on a background thread. A
 * single player is kept in a static slot guarded by oWaitLock. Run decides, by command and message
 * id, whether to close the current player, rebind its views or start a new one. While playing, the
 * thread moves the seek bar, progress bar and status text through work posted with
 * Application_TalkToMe.AddCmd. It marks the message listened to at the start or at the end. Close
 * stops the track, restores the play button, empties the slot and reports completion to the
 * caller's PlayMsg_Actions.
 */
package com.melvilor.talktome.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_PlayMsgCmd;
import com.melvilor.talktome.Menus.List_Messages_Adapter;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.FormatInterval;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Timeout;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadUtil_PlayMsg extends ThreadUtil {

    /**
     * Guards the player slot and bStoppedX. Being reentrant, it lets Close, called inside Run, and
     * MarkRecordPlayed call Stopped while already holding it.
     */
    private static final ReentrantLock oWaitLock = new ReentrantLock();
    private static ThreadUtil_PlayMsg oThreadUtil_PlayMsg = null;

    /**
     * Set only by Close under oWaitLock; always read through Stopped.
     */
    private boolean bStoppedX = false;
    /**
     * Set once PlayFile has a playing track or has given up, so Close can stop waiting.
     */
    private final AtomicBoolean bStarted = new AtomicBoolean(false);
    private boolean bMarkPlayedAtStart;

    private RowMsgHeader oRowMsgHeader;
    private SeekBar oSeekBar;
    private LinearLayout oLLMsg;
    private ProgressBar oProgressBar;
    private ImageButton oIBPlayPause;
    private TextView oTVStatus;
    private PlayMsg_Actions oPlayMsg_Actions;
    private RowContact oRowContact;

    private DataInputStream oAudioFile;
    private AudioTrack oAudioTrack;
    private int iLastSeekBarPos;
    private int iSeekBarMax;
    /**
     * Header most recently started by Run; kept across players.
     */
    private static RowMsgHeader oLastRowMsgHeader = null;

    public ThreadUtil_PlayMsg() {
        super("ThreadUtil_PlayMsg");
    }

    private boolean Stopped() {
        oWaitLock.lock();
        try {
            return bStoppedX;
        }  finally {
            oWaitLock.unlock();
        }
    }

    /**
     * Closes the current player, if any; exceptions are swallowed.
     */
    public static void Cancel() {
        oWaitLock.lock();
        try {
            ThreadUtil_PlayMsg oCurrentPlayMsg = oThreadUtil_PlayMsg;
            if (oCurrentPlayMsg != null) {
                oCurrentPlayMsg.Close();
            }
        } catch (Throwable oThrowable) {
            //ignore
        } finally {
            oWaitLock.unlock();
        }
    }

    /**
     * START_AND_REPLACE_OTHER always closes the current player and starts this message.
     * START_AND_STOP_SAME closes it and starts this message only if it was a different one, so a
     * second tap stops playback. DO_NOTHING_IF_RUNNING keeps a player of the same message and only
     * rebinds its views.
     */
    public static void Run(RowContact oRowContact, RowMsgHeader oRowMsgHeader, SeekBar oSeekBar, ProgressBar oProgressBar, LinearLayout oLLMsg,
                           Enum_PlayMsgCmd ePlayMsgCmd_X, ImageButton oIBPlayPause, TextView oTVStatus, PlayMsg_Actions oPlayMsg_Actions,
                           boolean bMarkPlayedAtStart) {
        ThreadUtil_PlayMsg oCurrentPlayMsg = null;

        oWaitLock.lock();
        try {
            boolean bSame = false;
            oCurrentPlayMsg = oThreadUtil_PlayMsg;
            if (oCurrentPlayMsg != null) {
                bSame = (oCurrentPlayMsg.oRowMsgHeader._id == oRowMsgHeader._id);
                switch (ePlayMsgCmd_X) {
                    case START_AND_REPLACE_OTHER:
                        oCurrentPlayMsg.Close();
                        break;
                    case START_AND_STOP_SAME:
                        oCurrentPlayMsg.Close();
                        if (bSame) {
                            return;
                        }
                        break;
                    case DO_NOTHING_IF_RUNNING:
                        if (bSame) {        // if a different one, stop the original and start the new one
                            // Setting -1 makes the next position update refresh the new views even
                            // if the position is unchanged.
                            oCurrentPlayMsg.iLastSeekBarPos = -1;
                            oCurrentPlayMsg.oSeekBar = oSeekBar;
                            oCurrentPlayMsg.oLLMsg = oLLMsg;
                            oCurrentPlayMsg.oIBPlayPause = oIBPlayPause;
                            oCurrentPlayMsg.oTVStatus = oTVStatus;
                            oCurrentPlayMsg.oPlayMsg_Actions = oPlayMsg_Actions;
                            return;
                        }
                        oCurrentPlayMsg.Close();
                        break;
                }
            }

            if (oLastRowMsgHeader != null) {
                if (oLastRowMsgHeader._id == oRowMsgHeader._id) {
                    ePlayMsgCmd_X = Enum_PlayMsgCmd.START_AND_STOP_SAME;   //refresh variable
                }
            }

            // The header is marked playing before the thread starts; Close clears the flag.
            oRowMsgHeader.bPlaying = true;
            oLastRowMsgHeader = oRowMsgHeader;
            oCurrentPlayMsg = new ThreadUtil_PlayMsg();
            oThreadUtil_PlayMsg = oCurrentPlayMsg;
            oCurrentPlayMsg.iLastSeekBarPos = -1;
            oCurrentPlayMsg.oRowContact = oRowContact;
            oCurrentPlayMsg.oRowMsgHeader = oRowMsgHeader;
            oCurrentPlayMsg.oSeekBar = oSeekBar;
            oCurrentPlayMsg.oProgressBar = oProgressBar;
            oCurrentPlayMsg.oLLMsg = oLLMsg;
            oCurrentPlayMsg.oIBPlayPause = oIBPlayPause;
            oCurrentPlayMsg.oTVStatus = oTVStatus;
            oCurrentPlayMsg.oPlayMsg_Actions = oPlayMsg_Actions;
            oCurrentPlayMsg.bMarkPlayedAtStart = bMarkPlayedAtStart;
            oCurrentPlayMsg.Start();
        } catch (Throwable oThrowable) {
            //ignore
        } finally {
            oWaitLock.unlock();
        }
    }

    /**
     * True from Run until Close empties the slot.
     */
    public static boolean IsActive() {
        oWaitLock.lock();
        try {
            return oThreadUtil_PlayMsg != null;
        } finally {
            oWaitLock.unlock();
        }
    }

    /**
     * Polls every 500 ms. The lock is released between checks so Close can empty the slot.
     */
    public static void WaitForStopped() {
        //noinspection InfiniteLoopStatement
        while (true) {
            oWaitLock.lock();
            try {
                if (oThreadUtil_PlayMsg == null) {
                    return;
                }
            } finally {
                oWaitLock.unlock();
            }
            Util.Sleep(500);
        }
    }

    /**
     * Waits a bounded time for PlayFile to set bStarted, so a track that is being created can be
     * stopped. It then stops and releases the track, closes the file, resets the button on the UI
     * thread, empties the slot and calls PlayMsg_Complete.
     */
    private void Close()
    {
        Timeout oTimeout = new Timeout(5, 0.5f);
        while ((! bStarted.get()) && (oTimeout.Wait())) {
            //wait
        }

        oWaitLock.lock();
        try {
            // A second call returns here, so closing more than once has no further effect.
            if (bStoppedX) {
                return;
            }

            bStoppedX = true;
            oRowMsgHeader.bPlaying = false;
            try {
                oAudioTrack.stop();
                oAudioTrack.release();
            } catch (Throwable oThrowable) {
            }

            try {
                oAudioFile.close();
            } catch (Throwable oThrowable) {
            }

            try {
                if (oLLMsg != null) {
                    Application_TalkToMe.AddCmd(new Runnable() {
                        @Override
                        public void run() {
                            List_Messages_Adapter.SetSeekBarColorNormal(oLLMsg, oRowMsgHeader);
                            oIBPlayPause.setImageResource(R.drawable.ic_media_play);
                        }
                    });
                }
            } catch (Throwable oThrowable) {
                //ignore
            }

            // The slot is emptied before PlayMsg_Complete runs, so a callback that starts another
            // message finds no player running.
            oThreadUtil_PlayMsg = null;

            if (oPlayMsg_Actions != null) {
                oPlayMsg_Actions.PlayMsg_Complete(oRowMsgHeader);
            }
        } catch (Throwable oThrowable) {
            //ignore
        } finally {
            oWaitLock.unlock();
        }
    }

    private void SetSeekbarPos(int iPos) {
        if (Stopped()) {
            return;
        }

        // iPos counts 16-bit samples, so times 2 gives bytes; the byte fraction is scaled to
        // blocks. Example: iPos 8000, lFileBytes 64000 and iNumBlocks 10 give 16000 / 64000 * 10 =
        // 2.5.
        oRowMsgHeader.fCurrentPlaybackPos = (float) (iPos * 2) / (float) oRowMsgHeader.lFileBytes * (float) oRowMsgHeader.iNumBlocks;

        final int iSeekBarPos = List_Messages_Adapter.CalculateSeekBarPos(oRowMsgHeader, iSeekBarMax);
        // The UI is posted to only when the seek position changes; the values are copied into
        // finals because the Runnable runs later on the UI thread.
        if (iSeekBarPos != iLastSeekBarPos) {
            iLastSeekBarPos = iSeekBarPos;
            final float fCurrentPlaybackPos = oRowMsgHeader.fCurrentPlaybackPos;
            Application_TalkToMe.AddCmd(new Runnable() {
                @Override
                public void run() {
                    if (oSeekBar != null) {
                        oSeekBar.setProgress(iSeekBarPos);
                    }
                    if (oTVStatus != null) {
                        oTVStatus.setText(FormatInterval.FormatDate_MMSS_S(fCurrentPlaybackPos));
                    }
                    if (oProgressBar != null) {
                        oProgressBar.setProgress(iSeekBarPos);
                    }
                }
            });
        }
    }

    private void MarkRecordPlayed() {
        oWaitLock.lock();
        try {
            if (Stopped()) {
                return;
            }

            // A nonzero listened-to time means the unread count was already lowered, so it is not
            // lowered twice.
            if (oRowMsgHeader.DtListenedToGet() != 0) {     // record already marked
                return;
            }
            oRowContact.UpdateUnreadMessages(-1);
            MsgList.UpdateAndSetListened(oRowMsgHeader);
            ContactList.Update(oRowContact);
            TabActivity_TalkToMe.Reload();
        } finally {
            oWaitLock.unlock();
        }
    }

    private void PlayFile()
    throws
        IOException
    {
        if (bMarkPlayedAtStart) {
            MarkRecordPlayed();
        }

        int iShortOffset;
        try {
            oAudioFile = new DataInputStream(new BufferedInputStream(new FileInputStream(oRowMsgHeader.FileName())));
            // Resumes from fCurrentPlaybackPos. Example: position 5 of 10 blocks with lFileBytes
            // 20002 gives 10001 bytes, which is rounded down to 10000 to stay on a sample
            // boundary; iShortOffset is then 5000 samples.
            float fStartPct = oRowMsgHeader.fCurrentPlaybackPos / (float) oRowMsgHeader.iNumBlocks;
            int iStartOffset = (int) ((float) oRowMsgHeader.lFileBytes * fStartPct);
            if ((iStartOffset % 2) == 1) {
                iStartOffset--;
            }
            oAudioFile.skipBytes(iStartOffset);
            iShortOffset = iStartOffset / 2;
        } catch (Throwable oThrowable) {
            Util_Log.LogError("PlayFile Init: " + oThrowable.getLocalizedMessage());
            // Setting bStarted on failure keeps Close from waiting out its whole timeout.
            bStarted.set(true);
            return;
        }

        if (oIBPlayPause != null) {
            Application_TalkToMe.AddCmd(new Runnable() {
                @Override
                public void run() {
                    oIBPlayPause.setImageResource(R.drawable.ic_media_pause);
                }
            });
        }

        // Sized at twice the minimum recording buffer for the message's frequency; each read fills
        // half of it.
        int iBufferSize = 2 * AudioRecord.getMinBufferSize(oRowMsgHeader.iFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        oAudioTrack = new AudioTrack(Const.AUDIO_STREAM_USED, oRowMsgHeader.iFrequency, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                iBufferSize, AudioTrack.MODE_STREAM);
        oAudioTrack.play();
        // Set only after play, so a waiting Close finds a track to stop.
        bStarted.set(true);

        // Counts samples written during this run, compared at the end with the playback head,
        // which also counts from 0 at play.
        int iNumPositions = 0;
        if (oSeekBar != null) {
            iSeekBarMax = oSeekBar.getMax();
        } else if (oProgressBar != null) {
            iSeekBarMax = oProgressBar.getMax();
        }

        byte[] oAudioBuf = new byte[iBufferSize / 2];
        //noinspection InfiniteLoopStatement
        while (true) {
            int iNumRead = oAudioFile.read(oAudioBuf, 0, oAudioBuf.length);
            // After the last write, the loop keeps updating the position until the head reaches
            // iNumPositions or the player is stopped; only a full play marks the message listened
            // to here.
            if (iNumRead <= 0) {    //end of file
                oAudioTrack.flush();
                while (true) {      // wait for audio to play
                    if (Stopped()) {
                        return;
                    }
                    int iPos = oAudioTrack.getPlaybackHeadPosition();
                    SetSeekbarPos(iShortOffset + iPos);
                    if (iPos < iNumPositions) {
                        continue;
                    }
                    MarkRecordPlayed();
                    return;
                }
            }

            if (Stopped()) {
                // A Close that gave up waiting for the start ran before the track and file
                // existed, so they are released here; a second release does nothing.
                oAudioTrack.release();
                oAudioFile.close();
                break;
            }

            oAudioTrack.write(oAudioBuf, 0, iNumRead);
            // Two bytes per 16-bit mono sample.
            iNumPositions += (iNumRead / 2);
            SetSeekbarPos(oAudioTrack.getPlaybackHeadPosition() + iShortOffset);
        }

    }

    @Override
    public void DoInBackground()
    {
        try {
            PlayFile();
        } catch (Throwable oThrowable) {
            bStarted.set(true);
        }

        // When playback ended on its own, the position is reset to 0 so the next play starts from
        // the beginning; Close then runs in every case to release the track and empty the slot.
        if (! Stopped()) {
            SetSeekbarPos(0);
        }
        Close();
    }
}
