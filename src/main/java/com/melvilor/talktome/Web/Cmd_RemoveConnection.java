/*
 * Asks the server to remove the link from this device's own connect code to the code given. Build
 * writes the device credentials, then the stored connect code and its password, then the target
 * code. The reply carries only an error string.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.bellara.Util.Global;

public class Cmd_RemoveConnection extends Cmd_Base
	{
	public String sToConnectCode;

	public class Cmd_RemoveConnection_Response extends Cmd_Response
		{
		@Override
		protected void Restore()
			{
			// This is the only value read; an empty string means no error.
			sError = GetString();
			}

		@Override
		public String ErrorMsg() {
			return ErrorMsg(sError, "");
			}
		}

	public Cmd_RemoveConnection(String sToConnectCode)
		{
		super("TTM_RemoveConnection");
		this.sToConnectCode = sToConnectCode;
		oResponse = new Cmd_RemoveConnection_Response();
		}

	@Override
	protected void Build()
		{
		AddData(Global.sDeviceID);
		AddData(Config.DevicePassword_Get());
		AddData(Config.Version_Get());

		// The device's own code and password identify which side is asking.
		AddData(Config.ConnectCode_Get());
		AddData(Config.ConnectCodePassword_Get());

		AddData(sToConnectCode);
		}

	@Override
	public boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket)
		{
		Send(oPerformXfer_Socket);
		return oResponse.Receive(oPerformXfer_Socket);
		}
	}
