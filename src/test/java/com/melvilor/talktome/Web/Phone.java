package com.melvilor.talktome.Web;

import static org.junit.Assert.assertTrue;

import com.bellara.Util.Global;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.Config;

/**
 * One device of the tests. The app keeps its identity in statics, so Use() puts this device's
 * id, keys and code into them before each command it sends.
 */
class Phone
{
	final String sID;
	String sCode = "", sPassword = "", sToMe = "", sCodeKey = "", sDeviceKey = "";

	Phone(String sID)
	{
		this.sID = sID;
	}

	Phone Use()
	{
		Global.sDeviceID = sID;
		Config.DeviceKey_Set(sDeviceKey);
		Config.ConnectCode_Set(sCode);
		Config.ConnectCodePassword_Set(sPassword);
		Config.ConnectCodeKey_Set(sCodeKey);
		return this;
	}

	/** Runs the command as the app does, through ThreadUtil_CmdRun, and returns its reply. */
	@SuppressWarnings("unchecked")
	<T extends Cmd_Response> T Run(Cmd_Base oCmd)
	{
		Use();
		assertTrue(oCmd.sCmd, new ThreadUtil_CmdRun(oCmd).WaitForDone(30));
		return (T) oCmd.oResponse;
	}

	/** TTM_DeviceAdd as at every splash; keeps the device key it stores. */
	Phone Register()
	{
		Use();
		assertTrue(ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false).WaitForDone(30));
		sDeviceKey = Config.DeviceKey_Get();
		return this;
	}

	/** Sets the own code as Dialog_Cmd.ConnectCodeSet does, the current values going as the old ones. */
	String TakeCode(String sNewCode, String sNewPassword, String sNewToMe, String sRecoveryKey)
	{
		Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response oResponse = Run(new Cmd_ConnectCodeAdd(sNewCode, sNewPassword, sNewToMe, sCode, sPassword, sToMe, sNewCode, sID, false, false, false, sRecoveryKey, false, false));
		if (!oResponse.ErrorOccurred())
		{
			sCode = sNewCode;
			sPassword = sNewPassword;
			sToMe = sNewToMe;
			sCodeKey = oResponse.sConnectCodeKey;
		}
		return oResponse.sError;
	}
}
