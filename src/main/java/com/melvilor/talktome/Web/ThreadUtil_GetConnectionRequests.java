/*
 * Fetches pending connection requests from the server and adds a contact for each request whose
 * connect-code key is not already in the contact list. The tab activity is reloaded only when at
 * least one contact was added.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.bellara.Util.Util_Log;

public class ThreadUtil_GetConnectionRequests extends ThreadUtil_CmdRun
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Static */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	static public ThreadUtil_GetConnectionRequests Run()
	{
		return new ThreadUtil_GetConnectionRequests(new Cmd_GetConnectionRequests());
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Public */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public ThreadUtil_GetConnectionRequests (Cmd_GetConnectionRequests oCmd_GetConnectionRequests)
	{
		super(oCmd_GetConnectionRequests);
	}

	public Cmd_GetConnectionRequests GetCmd() {return (Cmd_GetConnectionRequests) oCmdBase;}
	public Cmd_GetConnectionRequests.Cmd_GetConnectionRequests_Response GetResponse() {return (Cmd_GetConnectionRequests.Cmd_GetConnectionRequests_Response)GetCmd().oResponse;}

	@Override
	public void OnDone(Cmd_Base oCmdBase, boolean bSuccess)
	{
		// Runs after both successful and failed exchanges, so it checks the response's own error
		// flag rather than bSuccess.
		Cmd_GetConnectionRequests.Cmd_GetConnectionRequests_Response oResponse = GetResponse();

		if (!oResponse.ErrorOccurred())
		{
			boolean bNewContact = false;
			// Requests are matched by connect-code key, so a request already in the contact list
			// is skipped rather than added twice.
			for (Cmd_GetConnectionRequests.Cmd_GetConnectionRequests_ResponseOne oResponseOne : oResponse.oaCmd_GetConnectionRequests_ResponseOne)
			{
				RowContact oContact = ContactList.FindContactByContactCodeKey(oResponseOne.sConnectCodeKey);
				if (oContact == null)
				{
					// The sender's name fills both name fields, and the remaining fields are
					// blank, zero or false.
					RowContact oRowContact = new RowContact(oResponseOne.sConnectCode, oResponseOne.sConnectCodeKey, oResponseOne.sFromName, oResponseOne.sFromName,
							                                "", "", 0L, 0, 0, 0, false, false, false, "", false, false);
					ContactList.Insert(oRowContact);
					bNewContact = true;
				}
			}

			// Reloads once per batch, and only if something was inserted.
			if (bNewContact)
				TabActivity_TalkToMe.Reload();
		}
		else
			Util_Log.LogError("OnDone Error: " + oResponse.ErrorMsg());
	}
}
