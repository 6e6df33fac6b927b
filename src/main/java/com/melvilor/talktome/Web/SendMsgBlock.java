package com.melvilor.talktome.Web;

import com.melvilor.talktome.Xfer.PerformXfer_Socket;

/**
 * Sends one audio packet. The constructor runs RunIP on the socket from ThreadUtil_CmdRun and
 * closes it, so both have happened when Run returns.
 */
public class SendMsgBlock {
	
	private final Cmd_AddMsgBlock oCmd_TTMAddMsgBlock;
	
	public static SendMsgBlock Run(String sMsgKey, int iPacketNum, boolean bLastPacket, boolean bCancelled, byte[] bAudioData)
	{
		return new SendMsgBlock
		(
			new Cmd_AddMsgBlock
			(
					sMsgKey,
					iPacketNum,
					bLastPacket,
					bCancelled,
					bAudioData
			)
		);
	}
	
	private SendMsgBlock(Cmd_AddMsgBlock oCmd_TTMAddMsgBlock)
	{
		
		this.oCmd_TTMAddMsgBlock = oCmd_TTMAddMsgBlock;

		PerformXfer_Socket oPerformXfer_Socket = ThreadUtil_CmdRun.PerformXferSocket();
		oCmd_TTMAddMsgBlock.RunIP(oPerformXfer_Socket);
		oPerformXfer_Socket.Close();
		
	}
	
	public Cmd_AddMsgBlock GetCmd()
	{
		return oCmd_TTMAddMsgBlock;
	}
	
	public Cmd_AddMsgBlock.Cmd_AddMsgBlock_Response GetResponse()
	{
		return (Cmd_AddMsgBlock.Cmd_AddMsgBlock_Response) oCmd_TTMAddMsgBlock.oResponse;
	}
}
