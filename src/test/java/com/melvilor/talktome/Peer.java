package com.melvilor.talktome;

import static org.junit.Assert.assertEquals;

import com.bellara.Util.Global;
import com.bellara.Util.Util_Compress;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.Cmd_Base;
import com.melvilor.talktome.Web.Cmd_ConnectCodeAdd;
import com.melvilor.talktome.Web.Cmd_Response;
import com.melvilor.talktome.Web.SendMsgBlock;
import com.melvilor.talktome.Web.ThreadUtil_CmdRun;

/**
 * Another phone (device id sID, own code sCode, password sCode + "-pw") beside the app: its
 * commands go out as the app's workers send them, with its id and code in the app's statics for
 * the time of the call (so never while the app itself is sending).
 */
public class Peer
{
	public final String sID, sCode, sPassword;
	public String sCodeKey;

	public Peer(String sID, String sCode)
	{
		this.sID = sID;
		this.sCode = sCode;
		this.sPassword = sCode + "-pw";
	}

	/** The phone takes its own code, with connect-to-me password sToMe. */
	public Peer TakeCode(String sToMe)
	{
		Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response oResponse = Run(new Cmd_ConnectCodeAdd(sCode, sPassword, sToMe, "", "", "", sCode, sCode, false, false, false, "", false, false));
		assertEquals("", oResponse.sError);
		sCodeKey = oResponse.sConnectCodeKey;
		return this;
	}

	/** Runs oCmd with this phone's id and code in the app's statics, then puts the app's back. */
	public <T extends Cmd_Response> T Run(Cmd_Base oCmd)
	{
		String sMyID = Global.sDeviceID, sMyCode = Config.ConnectCode_Get(), sMyPassword = Config.ConnectCodePassword_Get();
		Global.sDeviceID = sID;
		Config.ConnectCode_Set(sCode);
		Config.ConnectCodePassword_Set(sPassword);
		try
		{
			oCmd.RunIP(ThreadUtil_CmdRun.PerformXferSocket());
		}
		finally
		{
			Global.sDeviceID = sMyID;
			Config.ConnectCode_Set(sMyCode);
			Config.ConnectCodePassword_Set(sMyPassword);
		}
		@SuppressWarnings("unchecked") T oResponse = (T) oCmd.oResponse;
		return oResponse;
	}

	/** Starts a message to sTo as ThreadUtil_SendMessage does; returns its block base key. */
	public String Start(String sTo, String sToPassword)
	{
		return this.<Cmd_AddNewMsg.Cmd_AddNewMsg_Response>Run(new Cmd_AddNewMsg(sTo, sToPassword, 8000, sCode, "")).sBlockBaseKey;
	}

	/** Uploads gzip blocks iFirst.. of raw PCM, then the last-packet marker if bLast. */
	public void Upload(String sKey, int iFirst, boolean bLast, byte[]... baaPcm)
	{
		String sMyID = Global.sDeviceID;
		Global.sDeviceID = sID;
		for (byte[] baPcm : baaPcm)
			SendMsgBlock.Run(sKey, iFirst++, false, false, Util_Compress.CompressByteArray(baPcm));
		if (bLast)
			SendMsgBlock.Run(sKey, iFirst, true, false, new byte[2]);
		Global.sDeviceID = sMyID;
	}
}
