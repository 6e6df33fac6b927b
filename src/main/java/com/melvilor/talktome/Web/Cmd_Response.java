/*
 * Base for decoded server replies. sError starts as the localized unknown-error text and is
 * replaced when Restore reads the reply, so a reply that was never read still reports an error.
 * The helpers turn sError into user text: a numeric code maps through Enum_DBErrors to a string
 * resource, and code 0 gives the internal-error text followed by the raw string. Build and
 * RunIPReal are final no-ops because a response is only read, never sent.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Xfer.PerformXfer_Socket;
import com.melvilor.talktome.Xfer.XferDataSocket;

public abstract class Cmd_Response extends XferDataSocket
	{
	public String sError;

	public String ErrorMsg() {return "";}

	@Override
	protected String CmdName() {return " ";}
	@Override
	protected final void Build() {}
	@Override
	protected final boolean RunIPReal(PerformXfer_Socket oPerformXfer_Socket) {return true;}

	public Cmd_Response()
		{
		super(" ");
		sError = Const.ResourceString(R.string.ERROR_UNKNOWN_ERROR);
		}

	/**
	 * Example: sError "abc" parses to code 0 and gives the internal-error text plus "abc"; sError
	 * "" with sReasonRevoked "0" gives "".
	 */
	public String ErrorMsg(String sError, String sReasonRevoked)
		{
		String sErrorMsg = "";
		if (!sError.equals(""))
			{
			int iErrorCode = ErrorCode();
			if (iErrorCode == 0)
				sErrorMsg = Const.ResourceString(R.string.ERROR_INTERNAL_ERROR) + sError;
			else
				sErrorMsg = Const.ResourceString(Enum_DBErrors.FromInt(iErrorCode).StringResID());
			}
		else if (!sReasonRevoked.equals("0"))
			sErrorMsg = sReasonRevoked;

		return sErrorMsg;
		}

	/**
	 * Any non-empty sError wins; bDBError is checked only when sError is empty.
	 */
	public String ErrorMsg(String sError, boolean bDBError)
		{
		String sErrorMsg = "";
		if (!sError.equals(""))
			sErrorMsg = Const.ResourceString(R.string.ERROR_INTERNAL_ERROR) + sError;
		else if (bDBError)
			sErrorMsg = Const.ResourceString(R.string.ERROR_GENERAL_DB_FAILURE);

		return sErrorMsg;
		}

	public int ErrorCode()
		{
		int i = 0;
		try
			{
			// A parse failure leaves 0, so non-numeric text and "0" are handled the same way.
			i = Integer.parseInt(sError);
			}
		catch (Throwable ignored)
			{
			}
		return i;
		}

	/**
	 * A null response gives the SERVER_ERROR text, and code 0 returns the raw sError without the
	 * internal-error prefix that ErrorMsg adds.
	 */
	public static String ErrorMessageStr(Cmd_Response oResponse)
		{
		String sErrorMessage;
		if (oResponse == null)
			sErrorMessage = Const.ResourceString(Enum_DBErrors.SERVER_ERROR.StringResID());
		else if (oResponse != null && oResponse.ErrorOccurred())
			{
			int iErrorCode = oResponse.ErrorCode();
			sErrorMessage = iErrorCode == 0 ? oResponse.sError : Const.ResourceString(Enum_DBErrors.FromInt(iErrorCode).StringResID());
			}
		else
			sErrorMessage = "";
		return sErrorMessage;
		}

	public boolean ErrorOccurred()
		{
		return !sError.equals("");
		}
	}
