/*
 * Polls the server for messages newer than a given key and decodes each message's sender, message
 * key, block count, frequency and timing into a list. Build writes the stored device key, password
 * and version, then the device key, connect code and last key given to the constructor. RunIPReal
 * sends the request and then receives the reply on the same socket. The response reads an error
 * string first and stops if it is non-empty. Otherwise it reads a count followed by that many
 * entries, and each entry reads its fields from the shared stream in a fixed order.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;

import java.util.ArrayList;

public class Cmd_GetNewMsgs extends Cmd_Base
	{
	private final String sDeviceKey;
	private final String sConnectCode;
	private final String sLastKey;
	public Boolean bSuccess = false;

	/**
	 * Being static, an entry can be created without an outer command instance.
	 */
	public static class Cmd_GetNewMsgs_ResponseOne extends Cmd_Response
		{
		public String sFromConnectCode = "";
		public String sFromConnectCodeKey = "";
		public String sFromName = "";

		public String sMsgKey;
		public int iNumBlocks;
		public int iFrequency;

		public long dtServerStarted;
		public long lRecordedMsAgo;

		public boolean bMsgToMe;
		public boolean bMeToMe;

		public String sFromDeviceKey;

		public String sRequestKey;

		public String sBlockBaseKey;

		@Override
		protected void Restore()
			{
			// Fields are read in wire order: three strings, two ints, two longs, two booleans,
			// then three strings; any reordering shifts every value after it.
			sFromConnectCode = GetString();
			sFromConnectCodeKey = GetString();
			sFromName = GetString();
			sMsgKey = GetString();
			iNumBlocks = GetInt();
			iFrequency = GetInt();
			dtServerStarted = GetLong();
			lRecordedMsAgo = GetLong();
			bMsgToMe = GetBool();
			bMeToMe = GetBool();
			sFromDeviceKey = GetString();
			sRequestKey = GetString();
			sBlockBaseKey = GetString();
			}
		}

	public class Cmd_GetNewMsgs_Response extends Cmd_Response
		{
		public ArrayList<Cmd_GetNewMsgs_ResponseOne> oaCmd_GetNewMsgs_ResponseOne = new ArrayList<>();

		@Override
		protected void Restore()
			{
			sError = GetString();
			// When an error is present no count follows, so the message list stays empty.
			if (!sError.equals(""))
				return;

			int iCnt = GetInt();
			for (int iIdx = 0; iIdx < iCnt; iIdx++)
				{
				Cmd_GetNewMsgs_ResponseOne oCmd_GetNewMsgs_ResponseOne = new Cmd_GetNewMsgs_ResponseOne();
				// The entry shares the response's stream so it reads the next bytes of the reply.
				oCmd_GetNewMsgs_ResponseOne.oSocketInputStream = oSocketInputStream;

				oCmd_GetNewMsgs_ResponseOne.Restore();

				oaCmd_GetNewMsgs_ResponseOne.add(oCmd_GetNewMsgs_ResponseOne);
				}
			}

		@Override
		public String ErrorMsg() {
			return ErrorMsg(sError, "");
		}
		}

	public Cmd_GetNewMsgs(String sDeviceKey, String sConnectCode, String sLastKey)
		{
		super("TTM_GetNewMsgsKeepAlive");
		this.sDeviceKey = sDeviceKey;
		this.sConnectCode = sConnectCode;
		this.sLastKey = sLastKey;
		oResponse = new Cmd_GetNewMsgs_Response();
		}

	@Override
	protected void Build()
		{
		// This uses the stored device key, while Cmd_GetMsgBlock and Cmd_RemoveConnection send
		// Global.sDeviceID.
		AddData(Config.DeviceKey_Get());
		AddData(Config.DevicePassword_Get());
		AddData(Config.Version_Get());

		AddData(sDeviceKey);
		AddData(sConnectCode);
		AddData(sLastKey);
		}

	@Override
	public boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket)
		{
		Send(oPerformXfer_Socket);
		return oResponse.Receive(oPerformXfer_Socket);
		}
	}
