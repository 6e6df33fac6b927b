/*
 * Runs one server command: the constructor starts it, and DoInBackground resolves the server
 * address, connects by cycling through the configured ports, and passes the socket to the
 * command's RunIP. It then reports the outcome to OnDone, a hook that subclasses override, and to
 * the dialog when there is one, and finally closes the socket. The port, port index and server IP
 * are static, so every command shares them and the next command starts from the last port reached.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.Menus.Activity_FatalError;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.ThreadUtil;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ThreadUtil_CmdRun extends ThreadUtil
{
	/**
	 * Zero means no port has been picked yet, so Port() then loads the entry at the current index.
	 */
	private static int iCurrentPort = 0;
	private static String sSocketServerIP = Const.sSocketMasterIP;
	private static int iCurrentPortIndex = 0;

	public Cmd_Base oCmdBase = null;
	private boolean bErrorOccurred = false;
	private final Dialog_Cmd oDialogCmd;

	protected ThreadUtil_CmdRun(Dialog_Cmd oDialog_Cmd, Cmd_Base oCmdBase)
	{
		super(oCmdBase.sCmd);
		this.oDialogCmd = oDialog_Cmd;
		this.oCmdBase = oCmdBase;

		// Called last, after oDialogCmd and oCmdBase are assigned, so whatever Start sets going
		// sees both fields set.
		Start();
	}

	protected ThreadUtil_CmdRun(Cmd_Base oCmdBase)
	{
		// Without a dialog, results reach only OnDone and ErrorOccurred.
		this(null, oCmdBase);
	}

	private static int CurrentPortIndex_Get() {return iCurrentPortIndex;}
	private static void CurrentPortIndex_Set(int iNewPortIndex) {iCurrentPortIndex = iNewPortIndex;}

	private static int Port()
	{
		if (iCurrentPort != 0)
			return iCurrentPort;

		iCurrentPort = Const.iaPortList[CurrentPortIndex_Get()];
		return iCurrentPort;
	}

	/**
	 * Advances the index with wraparound: with three ports, index 2 becomes 3, which resets to 0.
	 * The address setup it calls does nothing once an address is stored.
	 */
	private static void NextPort()
	{
		int iCurrentPortIndex = CurrentPortIndex_Get();
		iCurrentPortIndex++;
		if (iCurrentPortIndex >= Const.iaPortList.length)
			iCurrentPortIndex = 0;
		CurrentPortIndex_Set(iCurrentPortIndex);

		iCurrentPort = Const.iaPortList[iCurrentPortIndex];
		SetupIPAddress();
	}

	private static void SetupIPAddress()
	{
		// Lookup happens only while the master IP is unset. A resolved address and the fallback
		// are both stored, so a failed lookup is not retried.
		if (Const.sSocketMasterIP.equals(""))
			try	{
				InetAddress inetAddress = InetAddress.getByName(Const.sIPServerDomain);
				Const.sSocketMasterIP = inetAddress.getHostAddress();
				sSocketServerIP = Const.sSocketMasterIP;
			} catch (UnknownHostException e) {
				Util_Log.LogError("Error Resolving: " + Const.sIPServerDomain);
				Const.sSocketMasterIP = Const.sFailedLookupIP;
				sSocketServerIP = Const.sSocketMasterIP;
			}
	}

	public static PerformXfer_Socket PerformXferSocket()
	{
		// try to connect on all server ports, cycling for up to a minute
		PerformXfer_Socket oPerformXfer_Socket = null;

		long dtStart = Util.CurrentDateTime();
		while (true)
		{
			// Each pass tries every port once from the current one and waits 1 s after each
			// failure. Elapsed time is checked only between passes, so the total can exceed
			// SERVER_TIMEOUT by up to one pass.
			for (int iIndex = 0; iIndex<Const.iaPortList.length; iIndex++)
			{
				oPerformXfer_Socket = PerformXfer_Socket.ConnectToDevice(sSocketServerIP, Port(), false);
				if (oPerformXfer_Socket.OK())
					return oPerformXfer_Socket;

				Util.Sleep(1000);
				Util_Log.LogError("PerformXferSocket Failed: " + sSocketServerIP + ", " + Port());
				NextPort();
			}

			if (Util.CurrentDateTime() - dtStart >= Const.SERVER_TIMEOUT)
				break;
		}

		// On timeout Activity_FatalError.Run is called, but the unconnected object is still
		// returned, so callers must not assume OK().
		if (!oPerformXfer_Socket.OK())
			Activity_FatalError.Run(R.string.DBERROR_SERVER_ERROR);

		return oPerformXfer_Socket;
	}

	public boolean ErrorOccurred() {return bErrorOccurred;}

	/**
	 * Returns this so calls can be chained, e.g. Run(...).Wait().ErrorOccurred().
	 */
	public ThreadUtil_CmdRun Wait()
	{
		WaitForDone();
		return this;
	}

	public void OnDone(Cmd_Base oCmdBase, boolean bSuccess)
	{
	}

	@Override
	public void DoInBackground()
	{
		// The address must be resolved before the first connect attempt uses sSocketServerIP.
		SetupIPAddress();
		PerformXfer_Socket oPerformXfer_Socket = ThreadUtil_CmdRun.PerformXferSocket();

		// A true RunIP means the exchange completed. The response can still carry a server-side
		// error, which goes to the dialog while OnDone is still told true.
		if (oCmdBase.RunIP(oPerformXfer_Socket))
		{
			OnDone(oCmdBase, true);
			if (oDialogCmd != null)
			{
				if (oCmdBase.oResponse.ErrorOccurred())
					oDialogCmd.SetError(Enum_DBErrors.FromInt(oCmdBase.oResponse.ErrorCode()), oCmdBase.oResponse.ErrorMsg());
				else
				{
					oDialogCmd.SaveResults(oDialogCmd.oActivity, oCmdBase);
					oDialogCmd.SetOK();
				}
			}
		}
		else
		{
			Util_Log.LogError(oCmdBase.sCmd + ": " + oCmdBase.oResponse.sError + ", " + sSocketServerIP + ", " + Port());
			// The logged message is replaced by the numeric SERVER_ERROR code as text.
			oCmdBase.oResponse.sError =  Integer.toString(Enum_DBErrors.SERVER_ERROR.Value());
			bErrorOccurred = true;
			OnDone(oCmdBase, false);
			if (oDialogCmd != null)
				oDialogCmd.SetError(Enum_DBErrors.SERVER_ERROR, Const.ResourceString(R.string.DBERROR_SERVER_ERROR));
		}

		// Closed on both the success and failure paths.
		oPerformXfer_Socket.Close();
	}
}
