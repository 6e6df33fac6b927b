/*
 * Requests a run of audio blocks of one message from the server and decodes the reply into a list
 * of block-number and audio-byte pairs. The constructor stores the destination key, message key,
 * first block and maximum count, and installs the response object. Build writes the device
 * credentials and then those four values. RunIPReal sends the request and reads the reply on the
 * same socket.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

import java.util.ArrayList;

public class Cmd_GetMsgBlock extends Cmd_Base
	{
	public final int iBlockNum;
	public int iMaxToGet;
	private final String sDestConnectCodeKey;
	private final String sMsgKey;

	public class Cmd_GetMsgBlock_ResponseOne extends Cmd_Response
		{
		public byte[] bAudioData;
		public int iBlockNum;

		@Override
		protected void Restore()
			{
			// The block number comes before its audio bytes; swapping these reads would misalign
			// every later entry.
			iBlockNum = GetInt();
			bAudioData = GetData();
			}
		}

	public class Cmd_GetMsgBlock_Response extends Cmd_Response
		{
		public ArrayList<Cmd_GetMsgBlock_ResponseOne> oaCmd_GetMsgBlock_ResponseOne = new ArrayList<>();

		@Override
		protected void Restore()
			{
			// Unlike Cmd_GetNewMsgs, the count is read even when the error string is non-empty.
			sError = GetString();
			// Any exception while reading the count or a block ends parsing quietly, and the
			// blocks already added stay in the list.
			try
				{
				int iCnt = GetInt();
				for (int iIdx = 0; iIdx < iCnt; iIdx++)
					{
					Cmd_GetMsgBlock_ResponseOne oCmd_GetMsgBlock_ResponseOne = new Cmd_GetMsgBlock_ResponseOne();
					// The entry reads from the reply's own stream, so it consumes the bytes that
					// follow the previous entry.
					oCmd_GetMsgBlock_ResponseOne.oSocketInputStream = oSocketInputStream;

					oCmd_GetMsgBlock_ResponseOne.Restore();

					oaCmd_GetMsgBlock_ResponseOne.add(oCmd_GetMsgBlock_ResponseOne);
					}
				}
			catch (Throwable ignored)
				{
				}
			}

		@Override
		public String ErrorMsg()
			{
			return ErrorMsg(sError, "");
			}
		}

	public Cmd_GetMsgBlock(String sDestConnectCodeKey, String sMsgKey, int iPacketNum, int iMaxToGet)
		{
		super("TTM_GetMsgBlock");
		this.sDestConnectCodeKey = sDestConnectCodeKey;
		this.sMsgKey = sMsgKey;
		// The constructor's iPacketNum becomes iBlockNum, the number of the first block requested.
		this.iBlockNum = iPacketNum;
		this.iMaxToGet = iMaxToGet;
		oResponse = new Cmd_GetMsgBlock_Response();
		}

	@Override
	protected void Build()
		{
		AddData(Global.sDeviceID);
		AddData(Config.DevicePassword_Get());
		AddData(Config.Version_Get());

		AddData(sDestConnectCodeKey);
		AddData(sMsgKey);
		AddData(iBlockNum);
		AddData(iMaxToGet);
		}

    public String sLastBlockReadError;

	@Override
	public boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket)
		{
		Send(oPerformXfer_Socket);
		return oResponse.Receive(oPerformXfer_Socket);
		}
	}
