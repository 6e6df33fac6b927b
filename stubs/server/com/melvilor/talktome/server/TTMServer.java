package com.melvilor.talktome.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.UUID;

/**
 * STAND-IN for the app's own message server, which cannot be had. It speaks the app's socket
 * protocol (Xfer/XferData framing, one command per connection) and keeps devices, connect codes,
 * groups, connections, messages and their audio blocks in memory. The recovery e-mail cannot be
 * sent: it is written to standard output, and an HTTP GET of its link on the same port verifies
 * the key once. Errors are the codes of Enum/Enum_DBErrors, sent as text ("-92").
 * The operator makes a device free (a promotion) with an HTTP GET of /free?device=<device id>.
 * Start alone: java stubs/server/com/melvilor/talktome/server/TTMServer.java [port] [trial days]
 */
public class TTMServer
{
	private static final String NOT_FOUND = "-80", IN_USE = "-81", NOT_READY = "-82", DOES_NOT_EXIST = "-83", MSG_NOT_FOUND = "-84";
	private static final String PASSWORD_REJECTED = "-85", FROM_PASSWORD_FAILURE = "-86", CANCELLED = "-89", GROUP_NOT_FOUND = "-90";
	private static final String GROUP_PASSWORD_INVALID = "-91", EDIT_PASSWORD_INVALID = "-92", EDIT_GROUP_PASSWORD_INVALID = "-93";
	private static final String RECOVERY_NOT_VERIFIED = "-94", RECOVERY_USED = "-95", TRIAL_EXPIRED = "-96", EMAIL_INVALID = "-97";
	private static final String ONLY_ADMIN = "-98", UNKNOWN = "-9999";

	private static final long clPollMs = 60000, clKeepAliveMs = 15000, clStallMs = 20000, clErrorDelayMs = 3000;
	private static final long clDayMs = 24L * 3600 * 1000;

	private static class Device
	{
		String sID, sPassword, sKey, sGCMRegID = "";
		long dtFirst;
		int iPaidFor;
		boolean bMadeFree;
	}

	/**
	 * A user's own code or a group. For a group sPassword is the admin password, sToMePassword
	 * the join password and oaConnected the member codes. A null sPassword marks a code that
	 * someone connected to before its owner took it.
	 */
	private static class Code
	{
		String sCode, sKey, sPassword, sToMePassword = "", sFromName = "";
		boolean bGroup, bAdminOnly;
		final HashSet<String> oaConnected = new HashSet<>();
		final LinkedHashSet<String> oaRequests = new LinkedHashSet<>();
	}

	private static class Msg
	{
		String sKey, sBlockBaseKey, sFromCode, sFromKey, sFromName, sFromDevice, sToKey;
		boolean bGroup, bCancelled;
		int iFrequency, iNumBlocks = -1;
		long dtStarted, dtLast;
		final HashMap<Integer, byte[]> oaBlocks = new HashMap<>();
	}

	private static class Recovery
	{
		String sCode;
		int iState;		// 0 sent, 1 verified, 2 used
	}

	private final ServerSocket oServerSocket;
	private final long lTrialMs;
	private final long dtServerStart = System.currentTimeMillis();
	private long lMsgSeq = 0;
	private boolean bStopped = false;
	private final HashMap<String, Device> oDeviceByID = new HashMap<>(), oDeviceByKey = new HashMap<>();
	private final HashMap<String, Code> oCodes = new HashMap<>();
	private final HashMap<String, Msg> oMsgs = new HashMap<>();		// by sKey and by sBlockBaseKey
	private final ArrayList<Msg> oaMsgs = new ArrayList<>();		// ascending sKey
	private final HashMap<String, Recovery> oRecoveries = new HashMap<>();

	private TTMServer(int iPort, long lTrialMs) throws IOException
	{
		this.oServerSocket = new ServerSocket(iPort);
		this.lTrialMs = lTrialMs;
	}

	/**
	 * Port 0 picks a free port; lTrialMs is how long a device may use the service unpaid after it
	 * was first seen.
	 */
	public static TTMServer Start(int iPort, long lTrialMs) throws IOException
	{
		TTMServer oServer = new TTMServer(iPort, lTrialMs);
		Thread oThread = new Thread(oServer::Accept, "TTMServer");
		oThread.setDaemon(true);
		oThread.start();
		return oServer;
	}

	public int Port()
	{
		return oServerSocket.getLocalPort();
	}

	public void Stop()
	{
		synchronized (this)
		{
			bStopped = true;
			notifyAll();
		}
		try
		{
			oServerSocket.close();
		}
		catch (IOException ignored)
		{
		}
	}

	public static void main(String[] args) throws Exception
	{
		int iPort = args.length > 0 ? Integer.parseInt(args[0]) : 1234;
		long lTrialDays = args.length > 1 ? Long.parseLong(args[1]) : 30;
		TTMServer oServer = Start(iPort, lTrialDays * clDayMs);
		System.out.println("TTMServer listening on port " + oServer.Port() + ", free trial " + lTrialDays + " days");
		Thread.currentThread().join();
	}

	private void Accept()
	{
		while (true)
		{
			try
			{
				Socket oSocket = oServerSocket.accept();
				Thread oThread = new Thread(() -> Handle(oSocket), "TTMServer client");
				oThread.setDaemon(true);
				oThread.start();
			}
			catch (IOException e)
			{
				return;
			}
		}
	}

	/**
	 * One command per connection: the request items up to DONE, then optional "OK" keep-alives,
	 * the command name, the reply fields and DONE; then the connection is closed.
	 */
	private void Handle(Socket oSocket)
	{
		try (oSocket)
		{
			oSocket.setSoTimeout(120000);
			DataInputStream oIn = new DataInputStream(new BufferedInputStream(oSocket.getInputStream()));
			oIn.mark(1);
			int iFirst = oIn.read();
			if (iFirst < 0)
				return;		// connected and sent nothing, as the app's contact lookup does last
			if (iFirst == 'G')
			{
				VerifyLink(oIn, oSocket.getOutputStream());
				return;
			}
			oIn.reset();

			Wire oW = new Wire(oIn, oSocket.getOutputStream());
			String sCmd = oW.Str(), sID = oW.Str(), sPassword = oW.Str();
			oW.Str();	// app version
			oW.Add(sCmd);
			switch (sCmd)
			{
				case "TTM_DeviceAdd": DeviceAdd(oW, sID, sPassword); break;
				case "TTM_ConnectCodeAdd": ConnectCodeAdd(oW, sID, sPassword); break;
				case "TTM_AddNewConnection": AddNewConnection(oW, sID, sPassword); break;
				case "TTM_AddNewConnectionFromList": AddNewConnectionFromList(oW, sID, sPassword); break;
				case "TTM_AddNewMsg": AddNewMsg(oW, sID, sPassword); break;
				case "TTM_AddMsgBlock": AddMsgBlock(oW, sID, sPassword); break;
				case "TTM_GetNewMsgsKeepAlive": GetNewMsgs(oW, sID, sPassword); break;
				case "TTM_GetMsgBlock": GetMsgBlock(oW, sID, sPassword); break;
				case "TTM_DeleteMsg": DeleteMsg(oW, sID, sPassword); break;
				case "TTM_RemoveConnection": RemoveConnection(oW, sID, sPassword); break;
				case "TTM_GetConnectionRequests": GetConnectionRequests(oW, sID, sPassword); break;
				case "TTM_GenRecoveryEmail": GenRecoveryEmail(oW, sID, sPassword); break;
				case "TTMDeviceUpdateGCMRegID": DeviceUpdateGCMRegID(oW, sID, sPassword); break;
				default: throw new IOException("unknown command " + sCmd);
			}
			oW.Send();
		}
		catch (Exception e)
		{
			System.err.println("TTMServer: " + e);
		}
	}

	/**
	 * Finds a device by its id, registering an unknown one, or by its key (bByKey). A new
	 * password is taken only by TTM_DeviceAdd (app data cleared); the trial still counts from
	 * the first registration.
	 */
	private Device DeviceGet(String sIDOrKey, String sPassword, boolean bByKey, boolean bNewPassword)
	{
		Device oDevice = (bByKey ? oDeviceByKey : oDeviceByID).get(sIDOrKey);
		if (oDevice == null && !bByKey)
		{
			oDevice = new Device();
			oDevice.sID = sIDOrKey;
			oDevice.sPassword = sPassword;
			oDevice.sKey = NewKey();
			oDevice.dtFirst = System.currentTimeMillis();
			oDeviceByID.put(oDevice.sID, oDevice);
			oDeviceByKey.put(oDevice.sKey, oDevice);
		}
		else if (oDevice != null && !oDevice.sPassword.equals(sPassword))
		{
			if (!bNewPassword)
				return null;
			oDevice.sPassword = sPassword;
		}
		return oDevice;
	}

	/** The free trial runs from the device's first registration; only a paid (PaidFor 1) or made-free device is past it. */
	private boolean Expired(Device oDevice)
	{
		return oDevice.iPaidFor != 1 && !oDevice.bMadeFree && System.currentTimeMillis() - oDevice.dtFirst >= lTrialMs;
	}

	private static String NewKey()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** The caller's own code, when the password matches. */
	private Code Owned(String sCode, String sPassword)
	{
		Code oCode = oCodes.get(sCode);
		return oCode != null && !oCode.bGroup && sPassword.equals(oCode.sPassword) ? oCode : null;
	}

	private Code NewCode(String sCode, boolean bGroup)
	{
		Code oCode = new Code();
		oCode.sCode = sCode;
		oCode.sKey = NewKey();
		oCode.bGroup = bGroup;
		oCodes.put(sCode, oCode);
		return oCode;
	}

	/** Whether oMe may connect or send to oTo: right password, none set, or already connected. */
	private static boolean Allowed(Code oTo, Code oMe, String sPassword)
	{
		return oTo.sToMePassword.equals(sPassword) || oTo.sToMePassword.equals("") || oTo.oaConnected.contains(oMe.sCode) || oMe.oaConnected.contains(oTo.sCode);
	}

	/** A message that got no block for a while is cancelled; the app never sends a cancel. */
	private static boolean Stalled(Msg oMsg)
	{
		if (!oMsg.bCancelled && oMsg.iNumBlocks < 0 && System.currentTimeMillis() - oMsg.dtLast > clStallMs)
			oMsg.bCancelled = true;
		return oMsg.bCancelled;
	}

	private synchronized void DeviceAdd(Wire oW, String sID, String sPassword)
	{
		Device oDevice = DeviceGet(sID, sPassword, false, true);
		oW.Str();	// device name
		oW.Str(); oW.Str(); oW.Str(); oW.Str();		// screen size
		int iPaidFor = oW.Int();
		if (oDevice.iPaidFor != 1)		// a paid device stays paid when it reports FREE again (app data cleared)
			oDevice.iPaidFor = iPaidFor;
		oW.Add(""); oW.Add(oDevice.sKey); oW.Add("");
		oW.Add(oDevice.iPaidFor == 1); oW.Add(oDevice.iPaidFor);
		oW.Add(false); oW.Add(oDevice.bMadeFree); oW.Add(Expired(oDevice));
	}

	/**
	 * Takes or changes the caller's own code (bGroup N), or creates or edits a group (bGroup Y,
	 * sPassword = admin password, sToMe = join password).
	 */
	private synchronized void ConnectCodeAdd(Wire oW, String sID, String sDevicePassword)
	{
		String sCode = oW.Str(), sPassword = oW.Str(), sToMe = oW.Str(), sFromName = oW.Str();
		String sOldCode = oW.Str(), sOldPassword = oW.Str();
		oW.Str();	// old connect-to-me password
		boolean bGroup = oW.Bool(), bAdminOnly = oW.Bool();
		String sRecoveryKey = oW.Str();

		String sError = "";
		Code oCode = oCodes.get(sCode);
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (oCode == null)
			oCode = NewCode(sCode, bGroup);
		else if (oCode.bGroup != bGroup)
			sError = IN_USE;
		else if (bGroup)
		{
			if (!oCode.sPassword.equals(sOldPassword))
				sError = EDIT_GROUP_PASSWORD_INVALID;
		}
		else if (oCode.sPassword != null && !oCode.sPassword.equals(sPassword) && !(sOldCode.equals(sCode) && oCode.sPassword.equals(sOldPassword)))
		{
			// The recovery key counts only when the password fails: the app keeps resending old ones.
			Recovery oRecovery = oRecoveries.get(sRecoveryKey);
			if (oRecovery == null || !oRecovery.sCode.equals(sCode))
				sError = EDIT_PASSWORD_INVALID;
			else if (oRecovery.iState == 2)
				sError = RECOVERY_USED;
			else if (oRecovery.iState == 0)
				sError = RECOVERY_NOT_VERIFIED;
			else
				oRecovery.iState = 2;
		}

		if (sError.equals(""))
		{
			oCode.sPassword = sPassword;
			oCode.sToMePassword = sToMe;
			oCode.sFromName = sFromName;
			oCode.bAdminOnly = bAdminOnly;
		}
		oW.Add(sError); oW.Add(sError.equals("") ? oCode.sKey : ""); oW.Add("");
	}

	/**
	 * Connects to a person's code (an unknown one is kept for its owner and bConnectionCreated is
	 * Y) and leaves a connection request for it, or joins a group.
	 */
	private synchronized void AddNewConnection(Wire oW, String sID, String sDevicePassword)
	{
		Code oMe = Owned(oW.Str(), oW.Str());
		oW.Str();	// device name
		String sTo = oW.Str(), sPassword = oW.Str();
		boolean bGroup = oW.Bool();

		String sError = "";
		boolean bCreated = false;
		Code oTo = oCodes.get(sTo);
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (oMe == null)
			sError = FROM_PASSWORD_FAILURE;
		else if (bGroup && (oTo == null || !oTo.bGroup))
			sError = GROUP_NOT_FOUND;
		else if (!bGroup && oTo != null && oTo.bGroup)
			sError = NOT_FOUND;
		else if (oTo != null && !Allowed(oTo, oMe, sPassword))
			sError = bGroup ? GROUP_PASSWORD_INVALID : PASSWORD_REJECTED;
		else
		{
			if (oTo == null)
			{
				oTo = NewCode(sTo, false);
				bCreated = true;
			}
			if (bGroup)
				oTo.oaConnected.add(oMe.sCode);
			else
			{
				oMe.oaConnected.add(sTo);
				oTo.oaRequests.add(oMe.sCode);
			}
		}
		oW.Add(sError); oW.Add(sError.equals("") ? oTo.sKey : ""); oW.Add(bCreated);
	}

	/**
	 * The list holds entries "name|count|email|email..." split by \u0001. Each taken code comes
	 * back as name|email|key when it needs no password (and is connected), else name|email|P.
	 */
	private synchronized void AddNewConnectionFromList(Wire oW, String sID, String sDevicePassword)
	{
		Code oMe = Owned(oW.Str(), oW.Str());
		oW.Str();	// device name
		String sList = oW.Str();

		StringBuilder oResult = new StringBuilder();
		String sError = DeviceGet(sID, sDevicePassword, false, false) == null ? UNKNOWN : oMe == null ? FROM_PASSWORD_FAILURE : "";
		if (sError.equals(""))
			for (String sEntry : sList.split("\u0001"))
			{
				String[] saParts = sEntry.split("\\|");
				for (int iIndex = 2; iIndex < saParts.length; iIndex++)
				{
					Code oTo = oCodes.get(saParts[iIndex]);
					if (oTo == null || oTo.bGroup || oTo.sPassword == null || oTo == oMe)
						continue;
					String sKey = "P";
					if (Allowed(oTo, oMe, ""))
					{
						sKey = oTo.sKey;
						oMe.oaConnected.add(oTo.sCode);
						oTo.oaRequests.add(oMe.sCode);
					}
					oResult.append(saParts[0]).append('|').append(oTo.sCode).append('|').append(sKey).append('|');
				}
			}
		oW.Add(sError); oW.Add(oResult.toString());
	}

	/** Starts a message to a person's code or a group; pollers see it at once. */
	private synchronized void AddNewMsg(Wire oW, String sID, String sDevicePassword)
	{
		Code oMe = Owned(oW.Str(), oW.Str());
		String sFromName = oW.Str(), sTo = oW.Str(), sToPassword = oW.Str();
		int iFrequency = oW.Int();
		String sAdminPassword = oW.Str();

		String sError = "";
		Device oDevice = DeviceGet(sID, sDevicePassword, false, false);
		Code oTo = oCodes.get(sTo);
		if (oDevice == null)
			sError = UNKNOWN;
		else if (Expired(oDevice))
			sError = TRIAL_EXPIRED;
		else if (oMe == null)
			sError = FROM_PASSWORD_FAILURE;
		else if (oTo == null)
			sError = NOT_FOUND;
		else if (!Allowed(oTo, oMe, sToPassword))
			sError = oTo.bGroup ? GROUP_PASSWORD_INVALID : PASSWORD_REJECTED;
		else if (oTo.bGroup && oTo.bAdminOnly && !oTo.sPassword.equals(sAdminPassword))
			sError = ONLY_ADMIN;

		Msg oMsg = new Msg();
		long dtNow = System.currentTimeMillis();
		if (sError.equals(""))
		{
			oMsg.sKey = String.format("%012d", ++lMsgSeq);
			oMsg.sBlockBaseKey = "m" + Long.toString(dtServerStart, 36) + "_" + lMsgSeq;
			oMsg.sFromCode = oMe.sCode;
			oMsg.sFromKey = oMe.sKey;
			oMsg.sFromName = sFromName;
			oMsg.sFromDevice = oDevice.sKey;
			oMsg.sToKey = oTo.sKey;
			oMsg.bGroup = oTo.bGroup;
			oMsg.iFrequency = iFrequency;
			oMsg.dtStarted = oMsg.dtLast = dtNow;
			oMsgs.put(oMsg.sKey, oMsg);
			oMsgs.put(oMsg.sBlockBaseKey, oMsg);
			oaMsgs.add(oMsg);
			notifyAll();
		}
		oW.Add(sError); oW.Add(sError.equals("") ? oMsg.sBlockBaseKey : ""); oW.Add(oMsg.dtStarted); oW.Add(dtNow);
	}

	/** Stores a block once by number; the last packet only gives the count and is not audio. */
	private synchronized void AddMsgBlock(Wire oW, String sID, String sDevicePassword)
	{
		oW.Str();	// sender's code key
		Msg oMsg = oMsgs.get(oW.Str());
		int iPacketNum = oW.Int();
		boolean bLastPacket = oW.Bool(), bCancelled = oW.Bool();
		byte[] baAudio = oW.Data();

		String sError = "";
		Device oDevice = DeviceGet(sID, sDevicePassword, false, false);
		if (oDevice == null)
			sError = UNKNOWN;
		else if (oMsg == null || !oMsg.sFromDevice.equals(oDevice.sKey))
			sError = MSG_NOT_FOUND;
		else if (Stalled(oMsg))
			sError = CANCELLED;
		else
		{
			oMsg.dtLast = System.currentTimeMillis();
			if (bCancelled)
				oMsg.bCancelled = true;
			else if (bLastPacket)
				oMsg.iNumBlocks = iPacketNum;
			else if (baAudio.length > 0)
				oMsg.oaBlocks.putIfAbsent(iPacketNum, baAudio);
		}
		oW.Add(sError);
	}

	/**
	 * Replies -82 while more blocks are to come, -83 when this reply reaches the end of a
	 * complete message, -89 for a cancelled one; never "".
	 */
	private synchronized void GetMsgBlock(Wire oW, String sID, String sDevicePassword)
	{
		String sDestKey = oW.Str();
		Msg oMsg = oMsgs.get(oW.Str());
		int iFirst = oW.Int(), iMaxToGet = oW.Int();

		String sError;
		int iBlock = iFirst;
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (oMsg == null || !(sDestKey.equals(oMsg.sFromKey) || sDestKey.equals(oMsg.sToKey)))
			sError = MSG_NOT_FOUND;
		else if (Stalled(oMsg))
			sError = CANCELLED;
		else
		{
			while (iBlock < iFirst + iMaxToGet && oMsg.oaBlocks.containsKey(iBlock))
				iBlock++;
			sError = oMsg.iNumBlocks >= 0 && iBlock >= oMsg.iNumBlocks ? DOES_NOT_EXIST : NOT_READY;
		}
		oW.Add(sError);
		oW.Add(iBlock - iFirst);
		for (int iIndex = iFirst; iIndex < iBlock; iIndex++)
		{
			oW.Add(iIndex);
			oW.AddData(oMsg.oaBlocks.get(iIndex));
		}
	}

	/**
	 * Long poll: held until a message newer than its cursor exists for a listed key (own code key
	 * or group key), with "OK" keep-alives, or until the poll time ends (count 0).
	 */
	private void GetNewMsgs(Wire oW, String sKey, String sDevicePassword) throws IOException, InterruptedException
	{
		oW.Str();	// device key again
		String[] saKeys = oW.Str().split("\\|", -1), saLastKeys = oW.Str().split("\\|", -1);

		String sError = "";
		ArrayList<Msg> oaFound = new ArrayList<>();
		long dtEnd = System.currentTimeMillis() + clPollMs;
		while (true)
		{
			synchronized (this)
			{
				oaFound.clear();
				Device oDevice = DeviceGet(sKey, sDevicePassword, true, false);
				if (oDevice == null)
					sError = UNKNOWN;
				else if (Expired(oDevice))
					sError = TRIAL_EXPIRED;
				if (!sError.equals(""))
					break;
				for (int iIndex = 0; iIndex < saKeys.length; iIndex++)
				{
					String sLast = iIndex < saLastKeys.length && oMsgs.containsKey(saLastKeys[iIndex]) ? saLastKeys[iIndex] : "";
					for (Msg oMsg : oaMsgs)
						if (oMsg.sToKey.equals(saKeys[iIndex]) && oMsg.sKey.compareTo(sLast) > 0 && !oMsg.bCancelled && !oMsg.sFromDevice.equals(oDevice.sKey))
							oaFound.add(oMsg);
				}
				long lLeft = dtEnd - System.currentTimeMillis();
				if (!oaFound.isEmpty() || lLeft <= 0 || bStopped)
					break;
				wait(Math.min(lLeft, clKeepAliveMs));
			}
			oW.KeepAlive();
		}

		if (!sError.equals(""))
			Thread.sleep(clErrorDelayMs);
		oW.Add(sError);
		oW.Add(oaFound.size());
		long dtNow = System.currentTimeMillis();
		for (Msg oMsg : oaFound)
		{
			oW.Add(oMsg.sFromCode); oW.Add(oMsg.sFromKey); oW.Add(oMsg.sFromName); oW.Add(oMsg.sKey);
			oW.Add(oMsg.iNumBlocks >= 0 ? oMsg.iNumBlocks : oMsg.oaBlocks.size()); oW.Add(oMsg.iFrequency);
			oW.Add(oMsg.dtStarted); oW.Add(dtNow - oMsg.dtStarted);
			oW.Add(!oMsg.bGroup); oW.Add(oMsg.sFromKey.equals(oMsg.sToKey));
			oW.Add(oMsg.sFromDevice); oW.Add(oMsg.sToKey); oW.Add(oMsg.sBlockBaseKey);
		}
	}

	/** Hides a message from its sender's or recipient's code; sMsgKey may be either key. */
	private synchronized void DeleteMsg(Wire oW, String sID, String sDevicePassword)
	{
		Code oCode = oCodes.get(oW.Str());
		Msg oMsg = oMsgs.get(oW.Str());
		String sError = "";
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (oMsg == null || oCode == null || !(oCode.sKey.equals(oMsg.sFromKey) || oCode.sKey.equals(oMsg.sToKey)))
			sError = MSG_NOT_FOUND;
		else
			oMsg.bCancelled = true;
		oW.Add(sError);
	}

	private synchronized void RemoveConnection(Wire oW, String sID, String sDevicePassword)
	{
		Code oMe = Owned(oW.Str(), oW.Str());
		Code oTo = oCodes.get(oW.Str());
		String sError = "";
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (oMe == null)
			sError = FROM_PASSWORD_FAILURE;
		else if (oTo == null)
			sError = NOT_FOUND;
		else
		{
			oMe.oaConnected.remove(oTo.sCode);
			oTo.oaConnected.remove(oMe.sCode);
			oMe.oaRequests.remove(oTo.sCode);
			oTo.oaRequests.remove(oMe.sCode);
		}
		oW.Add(sError);
	}

	/** Lists the codes that connected to mine. */
	private synchronized void GetConnectionRequests(Wire oW, String sID, String sDevicePassword)
	{
		Code oMe = Owned(oW.Str(), oW.Str());
		LinkedList<Code> oaFrom = new LinkedList<>();
		String sError = DeviceGet(sID, sDevicePassword, false, false) == null ? UNKNOWN : oMe == null ? FROM_PASSWORD_FAILURE : "";
		if (sError.equals(""))
			for (String sCode : oMe.oaRequests)
				oaFrom.add(oCodes.get(sCode));
		oW.Add(sError);
		oW.Add(oaFrom.size());
		for (Code oFrom : oaFrom)
		{
			oW.Add(oFrom.sCode); oW.Add(oFrom.sKey); oW.Add(oFrom.sFromName);
		}
	}

	/** The e-mail cannot be sent, so it is written to standard output. */
	private synchronized void GenRecoveryEmail(Wire oW, String sID, String sDevicePassword)
	{
		String sCode = oW.Str();
		Code oCode = oCodes.get(sCode);
		String sError = "", sLinkKey = "";
		if (DeviceGet(sID, sDevicePassword, false, false) == null)
			sError = UNKNOWN;
		else if (!sCode.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			sError = EMAIL_INVALID;
		else if (oCode == null || oCode.bGroup || oCode.sPassword == null)
			sError = NOT_FOUND;
		else
		{
			Recovery oRecovery = new Recovery();
			oRecovery.sCode = sCode;
			sLinkKey = NewKey();
			oRecoveries.put(sLinkKey, oRecovery);
			System.out.println("RECOVERY E-MAIL to " + sCode + ": http://localhost:" + Port() + "/verify?key=" + sLinkKey);
		}
		oW.Add(sError); oW.Add(sLinkKey);
	}

	/** Keeps the push registration id ("" unregisters); push itself cannot be sent from here. */
	private synchronized void DeviceUpdateGCMRegID(Wire oW, String sKey, String sDevicePassword)
	{
		String sRegID = oW.Str();
		Device oDevice = DeviceGet(sKey, sDevicePassword, true, false);
		if (oDevice != null)
			oDevice.sGCMRegID = sRegID;
		oW.Add(oDevice == null ? UNKNOWN : "");
		oW.Add(System.currentTimeMillis());
	}

	/** The recovery link: "GET /verify?key=..." verifies its key, once. The operator's "GET /free?device=..." makes a known device free. */
	private void VerifyLink(DataInputStream oIn, OutputStream oOut) throws IOException
	{
		String sLine = ReadLine(oIn);
		while (!ReadLine(oIn).isEmpty())
		{
		}
		int iKey = sLine.indexOf("key=");
		String sKey = iKey < 0 ? "" : sLine.substring(iKey + 4).split("[ &]")[0];
		String sStatus;
		synchronized (this)
		{
			Recovery oRecovery = oRecoveries.get(sKey);
			if (sLine.contains(" /free?"))
			{
				Device oDevice = oDeviceByID.get(sLine.replaceFirst(".* /free\\?device=([^ &]*).*", "$1"));
				if (oDevice != null)
					oDevice.bMadeFree = true;
				sStatus = oDevice == null ? "404 Not Found\r\n\r\nUnknown device" : "200 OK\r\n\r\nMade free: " + oDevice.sID;
			}
			else if (oRecovery == null)
				sStatus = "404 Not Found\r\n\r\nUnknown link";
			else if (oRecovery.iState != 0)
				sStatus = "410 Gone\r\n\r\nThis link was already used";
			else
			{
				oRecovery.iState = 1;
				sStatus = "200 OK\r\n\r\nVerified: " + oRecovery.sCode;
			}
		}
		oOut.write(("HTTP/1.0 " + sStatus + "\n").getBytes(StandardCharsets.UTF_8));
		oOut.flush();
	}

	private static String ReadLine(DataInputStream oIn) throws IOException
	{
		StringBuilder oLine = new StringBuilder();
		int iChar;
		while ((iChar = oIn.read()) >= 0 && iChar != '\n')
			if (iChar != '\r')
				oLine.append((char) iChar);
		return oLine.toString();
	}

	/**
	 * The app's framing: a type byte (1 STRING, 2 DATA, 3 BOOL, 4 INT, 5 LONG, 6 DOUBLE, 9 DONE),
	 * a zero-padded decimal length of the width below (none for BOOL and DONE), then the bytes.
	 */
	private static class Wire
	{
		private static final int[] ciLenWidth = {0, 4, 7, 0, 2, 2, 2, 0, 0, 0};
		private final LinkedList<byte[]> oaItems = new LinkedList<>();
		private final ByteArrayOutputStream oReply = new ByteArrayOutputStream();
		private final OutputStream oOut;

		/** Reads the whole request, up to DONE. */
		Wire(DataInputStream oIn, OutputStream oOut) throws IOException
		{
			this.oOut = oOut;
			while (true)
			{
				int iType = oIn.readUnsignedByte();
				if (iType == 9)
					break;
				if (iType < 1 || iType > 6)
					throw new IOException("bad item type " + iType);
				int iLen = 1;
				if (ciLenWidth[iType] > 0)
				{
					byte[] baLen = new byte[ciLenWidth[iType]];
					oIn.readFully(baLen);
					iLen = Integer.parseInt(new String(baLen, StandardCharsets.US_ASCII));
				}
				byte[] baData = new byte[iLen];
				oIn.readFully(baData);
				oaItems.add(baData);
			}
		}

		byte[] Data()
		{
			if (oaItems.isEmpty())
				throw new IllegalStateException("request too short");
			return oaItems.removeFirst();
		}

		String Str() {return new String(Data(), StandardCharsets.UTF_8);}
		int Int() {return Integer.parseInt(Str());}
		boolean Bool() {return Str().equals("Y");}

		private void Add(int iType, byte[] baData)
		{
			oReply.write(iType);
			if (ciLenWidth[iType] > 0)
				oReply.writeBytes(String.format("%0" + ciLenWidth[iType] + "d", baData.length).getBytes(StandardCharsets.US_ASCII));
			oReply.writeBytes(baData);
		}

		void Add(String sData) {Add(1, sData.getBytes(StandardCharsets.UTF_8));}
		void AddData(byte[] baData) {Add(2, baData);}
		void Add(boolean bData) {Add(3, (bData ? "Y" : "N").getBytes(StandardCharsets.US_ASCII));}
		void Add(int iData) {Add(4, Integer.toString(iData).getBytes(StandardCharsets.US_ASCII));}
		void Add(long lData) {Add(5, Long.toString(lData).getBytes(StandardCharsets.US_ASCII));}

		/** Sent straight away, ahead of the reply, while a poll is held. */
		void KeepAlive() throws IOException
		{
			oOut.write(new byte[] {1, '0', '0', '0', '2', 'O', 'K'});
			oOut.flush();
		}

		void Send() throws IOException
		{
			oReply.write(9);
			oReply.writeTo(oOut);
			oOut.flush();
		}
	}
}
