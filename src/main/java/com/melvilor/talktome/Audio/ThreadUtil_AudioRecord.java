/*
 * Records microphone audio as 16-bit mono PCM on a worker thread and passes it block by block to a
 * writer, while also exposing the blocks through GetNextBlock. A run plays a short cue when the
 * activity is active, starts a ThreadUtil_SendMessage, then reads blocks until the stop flag is
 * set, the block limit is reached, the sender reports a header error or a read fails. Stop and
 * cancel requests come from other threads through atomic flags. Callers poll Complete and
 * Cancelled, and the actions interface receives progress, errors and the final stop.
 */
package com.melvilor.talktome.Audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Timeout;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadUtil_AudioRecord extends ThreadUtil {
    /**
     * Set from other threads to end the read loop; it is checked once per block, so stopping waits
     * for the current read.
     */
    private final AtomicBoolean bStop = new AtomicBoolean(false);
    private final AtomicBoolean bComplete = new AtomicBoolean(false);
    private final AtomicBoolean bCancel = new AtomicBoolean(false);

    /**
     * Number given to the next block; it counts every read, including one that failed, and is
     * compared with iMaxSecondsToRecord as a block limit.
     */
    private int iBlockNum = 0;

    private final int iMaxSecondsToRecord = 300;
    private final AudioRecord_Actions oAudioRecord_Actions;
    private final RowContact oRowContact;
    private final ConcurrentLinkedQueue<AudioRecordBlock> oBlockList = new ConcurrentLinkedQueue<AudioRecordBlock>();
    public final int iFrequency;
    private final float AUDIO_BLOCK_SECONDS = 1.0f;
    private final int AUDIO_BUFFER_MULT = 5;

    public ThreadUtil_AudioRecord(AudioRecord_Actions oAudioRecord_Actions, RowContact oRowContact) {
        super("Task_AudioRecord");
        iFrequency = GetValidSampleRates();

        this.oAudioRecord_Actions = oAudioRecord_Actions;
        this.oRowContact = oRowContact;
    }

    public int BlocksRecorded() {
        return iBlockNum;
    }

    public void StopRecordingAndSend() {
        bStop.set(true);
    }

    public void StopRecordingAndCancel() {
        bCancel.set(true);
        bStop.set(true);
        // Cancel also empties the queue, so GetNextBlock returns null for blocks already recorded.
        oBlockList.clear();
    }

    public AudioRecordBlock GetNextBlock() {
        return oBlockList.poll();
    }

    public boolean Complete() {
        return bComplete.get();
    }

    public boolean Cancelled() {
        return bCancel.get();
    }

    public static int GetValidSampleRates() {
        // Returns the first rate for which the platform reports a positive minimum buffer size;
        // its error codes are negative and stay negative when doubled, so unsupported rates are
        // skipped, and 0 means none was accepted.
        for (int rate : new int[]{8000, 11025, 16000, 22050, 44100}) {
            int bufferSize = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
            if (bufferSize > 0) {
                return rate;
            }
        }

        return 0;
    }

    private boolean CheckHeader(ThreadUtil_SendMessage oThreadUtil_SendMessage, AudioRecord audioRecord) {
        boolean bHeaderOk = true;
        // Only after the sender reports its header sent is a non-empty error message treated as
        // failure; the recorder is then released without the stopped callback and the run is
        // marked cancelled.
        if (oThreadUtil_SendMessage.CheckHeaderSent() && !(oThreadUtil_SendMessage.sErrorMsg).equals("")) {
            oAudioRecord_Actions.AudioRecord_Error(oThreadUtil_SendMessage.sErrorMsg);
            StopRecording(audioRecord, false);
            StopRecordingAndCancel();
            bHeaderOk = false;
        }
        return bHeaderOk;
    }

    /**
     * Marks the recording complete first; stop and release each swallow their own failure so
     * release still runs when stop throws, and AudioRecord_Stopped is sent only when bSendDone is
     * true.
     */
    private void StopRecording(AudioRecord audioRecord, boolean bSendDone) {
        bComplete.set(true);

        try {
            audioRecord.stop();
        } catch (Throwable tr) {}
        try {
            audioRecord.release();
        } catch (Throwable tr) {}

        if (bSendDone) {
            oAudioRecord_Actions.AudioRecord_Stopped();
        }
    }

    @Override
    public void DoInBackground() {
        if (Activity_TTM.Active()) {
            MediaPlayer mMediaPlayer = null;
            try {
                final AtomicBoolean bPlayed = new AtomicBoolean(false);
                Uri myUri = Uri.parse("android.resource://com.melvilor.talktome/2131034114");
                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setAudioStreamType(Const.AUDIO_STREAM_USED);
                mMediaPlayer.setDataSource(Const.oContext, myUri);

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        bPlayed.set(true);
                    }
                });
                mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    }
                });
                mMediaPlayer.prepare();

                // Recording starts only after the cue completes or this wait runs out.
                Timeout oTimeout = new Timeout(10, .05f);
                while (oTimeout.Wait() && (!bPlayed.get())) {}

                mMediaPlayer.stop();
                mMediaPlayer.release();
            } catch (Throwable tr) {
                // A cue that failed still releases its player.
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                }
            }
        }
        final ThreadUtil_WriteSentMsg oThreadUtil_WriteSentMsg = new ThreadUtil_WriteSentMsg();
        // The sender is given this recorder, and the writer also receives every block.
        ThreadUtil_SendMessage oThreadUtil_SendMessage = new ThreadUtil_SendMessage(this, oRowContact, oThreadUtil_WriteSentMsg);
        oThreadUtil_SendMessage.Start();

        // The buffer is at least the sample rate in bytes, doubled: at 8000 Hz with a smaller
        // platform minimum, iBufferSize is 16000 bytes and iSampleBufferSize 8000 shorts, one
        // second per block, and the recorder's own buffer holds five such blocks (80000 bytes).
        int iMinBufferSize = Math.max(AudioRecord.getMinBufferSize(iFrequency, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), iFrequency);
        int iBufferSize = (int) (2 * iMinBufferSize * AUDIO_BLOCK_SECONDS);  	// bytes
        int iSampleBufferSize = (iBufferSize >> 1); 						// shorts

        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, iFrequency,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, iBufferSize * AUDIO_BUFFER_MULT);

        if (CheckHeader(oThreadUtil_SendMessage, audioRecord)) {
            try {
                audioRecord.startRecording();

                // Reports 0 blocks before the first read; later calls pass the count after each
                // block.
                oAudioRecord_Actions.AudioRecord_BlockRecorded(iBlockNum);

                while (!bStop.get()) {
                    if (!CheckHeader(oThreadUtil_SendMessage, audioRecord)) {
                        // CheckHeader has already released the recorder, so returning here skips
                        // the final stop.
                        return;
                    }

                    final AudioRecordBlock oAudioRecordFrame = new AudioRecordBlock();
                    oAudioRecordFrame.saSamples = new short[iSampleBufferSize];
                    oAudioRecordFrame.iSamples = audioRecord.read(oAudioRecordFrame.saSamples, 0, iSampleBufferSize);
                    // The number is taken before the error checks, so a failed read still advances
                    // the count.
                    oAudioRecordFrame.iBlockNum = iBlockNum++;

                    // Read errors release the recorder without the stopped callback and end the
                    // run after reporting the error.
                    if (oAudioRecordFrame.iSamples == AudioRecord.ERROR_INVALID_OPERATION) {
                        StopRecording(audioRecord, false);
                        oAudioRecord_Actions.AudioRecord_Error(Const.ResourceString(R.string.AUDIO_RECORD_INVALID_OPERATION));
                        return;
                    }

                    if (oAudioRecordFrame.iSamples == AudioRecord.ERROR_BAD_VALUE) {
                        StopRecording(audioRecord, false);
                        oAudioRecord_Actions.AudioRecord_Error(Const.ResourceString(R.string.AUDIO_RECORD_BAD_VALUE));
                        return;
                    }

                    // A cancel during the read has cleared the queue; the block read is dropped.
                    if (bCancel.get()) {
                        break;
                    }

                    // Each block goes both to the queue read by GetNextBlock and to the writer.
                    oBlockList.add(oAudioRecordFrame);
                    oThreadUtil_WriteSentMsg.AddBlock(oAudioRecordFrame);

                    oAudioRecord_Actions.AudioRecord_BlockRecorded(iBlockNum);

                    // With one-second blocks, 300 blocks cap a message at five minutes; the flag
                    // ends the loop at its next check.
                    if (iMaxSecondsToRecord <= iBlockNum) {
                        bStop.set(true);
                    }
                }
            } catch (Throwable tr) {
                // Any exception reports a write failure, then falls through to the normal stop
                // below.
                oAudioRecord_Actions.AudioRecord_Error(Const.ResourceString(R.string.AUDIO_RECORD_WRITE_FAILURE));
            }
            // Reached after a stop, a cancel break or an exception, and each of these gets the
            // stopped callback.
            StopRecording(audioRecord, true);
        }
    }
}
