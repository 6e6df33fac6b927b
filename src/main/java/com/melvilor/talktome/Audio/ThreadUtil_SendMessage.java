/*
 * Uploads a voice message to the server while it is still being recorded. The run first creates
 * the message header with Cmd_AddNewMsg and hands it to the writer thread, which starts saving the
 * local copy. It then loops over the recorder's blocks, compressing and sending each one under the
 * server's block base key, and finishes with an end marker. Other threads read bHeaderSent,
 * eDBError and sErrorMsg; bHeaderSent turns true whether the header succeeded or failed, so
 * eDBError tells which.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.Menus.Activity_FatalError;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_AddMsgBlock;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.SendMsgBlock;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util_Compress;

import java.util.concurrent.atomic.AtomicBoolean;

public class ThreadUtil_SendMessage extends ThreadUtil {

    public Enum_DBErrors eDBError;
    public AtomicBoolean bHeaderSent = new AtomicBoolean(false);
    public String sErrorMsg = "";

    private RowMsgHeader oRowMsgHeader;
    private final ThreadUtil_AudioRecord oTask_AudioRecord;
    private final RowContact oRowContact;
    private final ThreadUtil_WriteSentMsg oThreadUtil_WriteSentMsg;

    public ThreadUtil_SendMessage(ThreadUtil_AudioRecord oTask_AudioRecord, RowContact oRowContact, ThreadUtil_WriteSentMsg oThreadUtil_WriteSentMsg) {
        super("ThreadUtil_SendMessage");
        this.oTask_AudioRecord = oTask_AudioRecord;
        this.oRowContact = oRowContact;
        this.oThreadUtil_WriteSentMsg = oThreadUtil_WriteSentMsg;
    }

    /**
     * Short array to byte array (little endian)
     */
    public static byte[] ShortArrayToByteArray(short[] input) {
        int short_index, byte_index;
        final int iterations = input.length;
        final byte[] buffer = new byte[input.length * 2];

        short_index = byte_index = 0;
        for (; short_index != iterations; ++short_index) {
            // Low byte first, then high byte; for example 0x1234 gives 0x34, 0x12, and -2 (0xFFFE)
            // gives 0xFE, 0xFF.
            buffer[byte_index] = (byte) (input[short_index] & 0xff);
            buffer[byte_index + 1] = (byte) ((input[short_index] & 0xff00) >> 8);

            byte_index += 2;
        }

        return buffer;
    }

    /**
     * Byte array (little endian) to short array
     */
    public static short[] ByteArrayToShortArray(byte[] baData) {
        // Expects an even number of bytes, two per sample.
        short[] saData = new short[baData.length / 2];
        for (int iIndex = 0, iSIndex = 0; iIndex < baData.length; iIndex += 2, iSIndex++) {
            // The high byte keeps its sign, so the bytes 0xFE, 0xFF give 0xFF00 here and -2 after
            // the next line; the low byte is masked so that its sign does not spread into the high
            // bits.
            short sData = (short) (((short) baData[iIndex + 1]) << 8);
            sData = (short) ((((int) baData[iIndex]) & 0xFF) | sData);
            saData[iSIndex] = sData;
        }
        return saData;
    }

    /**
     * True if sent ok; otherwise the error is kept in eDBError and sErrorMsg, as for the header
     */
    private boolean SentOK(SendMsgBlock oSendMsgBlock) {
        Cmd_AddMsgBlock.Cmd_AddMsgBlock_Response oResponse = oSendMsgBlock.GetResponse();
        if (oResponse.ErrorOccurred()) {
            this.eDBError = Enum_DBErrors.FromInt(oResponse.ErrorCode());
            this.sErrorMsg = oResponse.ErrorMsg();
        }
        return !oResponse.ErrorOccurred();
    }

    /**
     * True if header sent
     */
    public boolean CheckHeaderSent() {
        return bHeaderSent.get();
    }

    public void DoInBackground() {
        byte[] bAudioData;

        PerformXfer_Socket oPerformXfer_Socket = ThreadUtil_CmdRun.PerformXferSocket();
        // The sample rate comes from the recorder, so the header and every block share the rate it
        // records at.
        Cmd_AddNewMsg oCmd_TTMAddNewMsg = new Cmd_AddNewMsg(this.oRowContact.sContactCode, this.oRowContact.sPassword, oTask_AudioRecord.iFrequency, Config.ConnectDisplayName_Get(), oRowContact.sAdminPassword);

        oCmd_TTMAddNewMsg.RunIP(oPerformXfer_Socket);
        // RunIP has finished the exchange on the socket, so the response is read straight from
        // oResponse.
        Cmd_AddNewMsg.Cmd_AddNewMsg_Response oCmd_GetNewMsgs_Response = ((Cmd_AddNewMsg.Cmd_AddNewMsg_Response) oCmd_TTMAddNewMsg.oResponse);
        if (!oCmd_GetNewMsgs_Response.ErrorOccurred()) {
            // The header starts with an empty message key and zero blocks; the local start time,
            // the server start time and the block base key come from the server's reply.
            oRowMsgHeader = new RowMsgHeader(oRowContact._id, Config.ConnectDisplayName_Get(), Config.DeviceKey_Get(), "", oCmd_GetNewMsgs_Response.DtLocalStarted(), oCmd_GetNewMsgs_Response.dtServerStarted, 0, oTask_AudioRecord.iFrequency, true, false, oCmd_GetNewMsgs_Response.sBlockBaseKey);
            oRowMsgHeader.oRowContact = oRowContact;
            this.bHeaderSent.set(true);
            // Called only after the header succeeds, so the writer thread is never started for a
            // message the server refused.
            this.oThreadUtil_WriteSentMsg.SetMsgHeader(oRowMsgHeader, oRowContact);

            String sMsgKey = oCmd_GetNewMsgs_Response.sBlockBaseKey;

            while (true) {
                // Complete is read before the block is taken. A null block with bComplete true
                // then means the queue was empty after recording had ended, provided the recorder
                // queues each block before it flags completion.
                boolean bComplete = this.oTask_AudioRecord.Complete();
                boolean bCancelled = this.oTask_AudioRecord.Cancelled();
                AudioRecordBlock oBlock = this.oTask_AudioRecord.GetNextBlock();

                // Cancel wins over any block still queued, so nothing more is sent after a cancel.
                if (bCancelled) {
                    this.oThreadUtil_WriteSentMsg.Cancel();
                    return;
                }else if (oBlock != null) {
                    bAudioData = Util_Compress.CompressByteArray(ShortArrayToByteArray(oBlock.saSamples));

                    // A failed local write stops the upload before the next block goes out.
                    if (this.oThreadUtil_WriteSentMsg.WriteError()) {
                        Activity_FatalError.Run(R.string.FATAL_ERROR_CANNOT_WRITE_FILE);
                        return;
                    }

                    // A refused block ends the upload; the recorder sees sErrorMsg and stops, and
                    // the local copy is dropped as on a cancel.
                    if (!SentOK(SendMsgBlock.Run(sMsgKey, oBlock.iBlockNum, false, false, bAudioData))) {
                        this.oThreadUtil_WriteSentMsg.Cancel();
                        return;
                    }
                }else if (bComplete) {
                    this.oThreadUtil_WriteSentMsg.SetFinal();
                    // The writer must finish storing the file before the end marker is sent, so a
                    // write failure is caught first.
                    this.oThreadUtil_WriteSentMsg.WaitForDone();

                    if (this.oThreadUtil_WriteSentMsg.WriteError()) {
                        Activity_FatalError.Run(R.string.FATAL_ERROR_CANNOT_WRITE_FILE);
                        return;
                    }

                    // Final marker: the block number equals the count recorded, the flag is true,
                    // and the payload is one uncompressed zero sample of two bytes. A refusal is
                    // kept in eDBError and sErrorMsg.
                    SentOK(SendMsgBlock.Run(sMsgKey, oTask_AudioRecord.BlocksRecorded(), true, false, ShortArrayToByteArray(new short[1])));
                    return;
                }
            }
        }else{
            // An expired trial is also saved in Config, apart from the error kept below.
            if (oCmd_GetNewMsgs_Response.ErrorCode() == Enum_DBErrors.TTM_FREE_TRIAL_EXPIRED.Value()) {
                Config.Expired_Set(true);
            }
            this.eDBError = Enum_DBErrors.FromInt(oCmd_GetNewMsgs_Response.ErrorCode());
            this.sErrorMsg = oCmd_GetNewMsgs_Response.ErrorMsg();
            this.bHeaderSent.set(true);
        }
    }
}
