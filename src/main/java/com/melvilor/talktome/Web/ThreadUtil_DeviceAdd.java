/*
 * Registers this device with the server through Cmd_DeviceAdd. On success it stores the returned
 * device key in Config and may upgrade the stored payment state.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.bellara.Util.Util_Size;

public class ThreadUtil_DeviceAdd extends ThreadUtil_CmdRun
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Static */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public static ThreadUtil_DeviceAdd Run(Util_Size oUtilSize, boolean bForceUpdate)
	{
		// The new object starts its command from the ThreadUtil_CmdRun constructor, and a caller
		// may chain Wait().
		return new ThreadUtil_DeviceAdd(new Cmd_DeviceAdd(oUtilSize, bForceUpdate));
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Public */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public ThreadUtil_DeviceAdd (Cmd_DeviceAdd oCmd_DeviceAdd)
	{
		super(oCmd_DeviceAdd);
	}

	public Cmd_DeviceAdd GetCmd() {return (Cmd_DeviceAdd) oCmdBase;}
	public Cmd_DeviceAdd.Cmd_TTMDeviceAdd_Response GetResponse() {return (Cmd_DeviceAdd.Cmd_TTMDeviceAdd_Response)GetCmd().oResponse;}

	@Override
	public void OnDone(Cmd_Base oCmdBase, boolean bSuccess)
	{
		if (bSuccess)
		{
			Cmd_DeviceAdd.Cmd_TTMDeviceAdd_Response oResponse = GetResponse();

			Config.DeviceKey_Set(oResponse.sDeviceKey);

			// Only a FREE install changes, in priority order: a response with both bMadeFree and
			// bPaid becomes PROMOTION. Any other stored state is left as is.
			if (Config.PaidFor_Get() == Enum_PaidFor.FREE)
				if (oResponse.bMadeFree)
					Config.PaidFor_Set(Enum_PaidFor.PROMOTION);
				else if (oResponse.bPaid)
					Config.PaidFor_Set(Enum_PaidFor.PAID);
				else if (oResponse.bExpired)
					Config.Expired_Set(true);
		}
	}
}
