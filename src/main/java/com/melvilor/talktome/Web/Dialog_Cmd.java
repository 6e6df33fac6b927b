/*
 * Opens a progress dialog for a server command, then stores what the command returns. Each static
 * entry point builds one Cmd_ object from its arguments and from Config values. It then opens a
 * Dialog_Cmd that shows the message and hands itself and the command to ThreadUtil_CmdRun.
 * SaveResults picks a branch by comparing the command's runtime class name, then writes contacts
 * and Config and restarts the message threads. SetError adds a clickable recovery link for three
 * password-related errors on a connect-code command; clicking it cancels the dialog and starts the
 * recovery-email command.
 */
package com.melvilor.talktome.Web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.ThreadUtil_DownloadMessages;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.Menus.Fragment_Contacts;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.R;
import com.bellara.Util.ToastMsg;

import java.util.LinkedList;

public class Dialog_Cmd extends Dialog_Msg {

	/**
	 * The command this dialog runs. The four-argument constructor or RunCmd sets it, and SetError
	 * reads its class to decide whether to offer the recovery link.
	 */
	private Cmd_Base oCmdBase;
	
	//Display action and wait for it to finish
	private Dialog_Cmd(Activity oActivity,  Cmd_Base oCmdBase, CharSequence sToDo, CharSequence sToDoWhat, boolean bCloseOnSuccess)
	{
		// The dialog and its views are built here, so SetMsg below can write to them before the
		// command is handed off.
		super(oActivity, bCloseOnSuccess);
		
		SetMsg(sToDo, sToDoWhat);
		this.oCmdBase = oCmdBase;
		// oCmdBase is assigned first, so it is already set if an error is reported while the
		// command runs.
		new ThreadUtil_CmdRun(this, oCmdBase);
	}
	//Display info msg that it is running
	private Dialog_Cmd(Activity oActivity, CharSequence sToDo, CharSequence sToDoWhat, boolean bCloseOnSuccess)
	{
		// Builds the dialog without a command. AddNewConnectionFromList needs this because its
		// command takes the dialog as an argument, so the dialog must exist first and RunCmd
		// starts the command afterwards.
		super(oActivity, bCloseOnSuccess);
		
		SetMsg(sToDo, sToDoWhat);
	}

	private void RunCmd(Cmd_Base oCmdBase)
	{
		this.oCmdBase = oCmdBase;
		new ThreadUtil_CmdRun(this, oCmdBase);
	}
	
	@Override
	public void SetError(Enum_DBErrors eDBError, CharSequence sErrorMsg)
	{
		// The base class already shows the error text and the OK button; everything below only
		// adds the recovery link.
		super.SetError(eDBError, sErrorMsg);

		// Only these three errors offer recovery, and only when the command's class is exactly
		// Cmd_ConnectCodeAdd. The check compares class names, so a subclass would not match.
		if (eDBError == Enum_DBErrors.TTM_EDIT_FRIEND_PASSWORD_INVALID  || eDBError == Enum_DBErrors.TTM_PASSWORD_RECOVERY_NOT_VERIFIED || eDBError == Enum_DBErrors.TTM_PASSWORD_RECOVERY_USED)
		{
			String sClassName = oCmdBase.getClass().toString();
			if (sClassName.equals(Cmd_ConnectCodeAdd.class.toString()))
			{
				final Cmd_ConnectCodeAdd oCmd_TTMConnectCodeAdd = (Cmd_ConnectCodeAdd) oCmdBase;
				// View.post runs the layout changes on the UI thread, whichever thread reported
				// the error.
				oTVRecoveryEmail.post(new Runnable() {public void run()
				{
					oLLRecoveryEmail.setVisibility(View.VISIBLE);

					LinkedList<TextAttr> oaText = new LinkedList<TextAttr>();

					// The message is built from five pieces: red size-18 text, a space, blue
					// underlined size-20 text that reads as the link, a space, then more red
					// size-18 text.
					oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.DBERROR_RECOVERY_MSG_A)).Size(18).Color(Color.RED));
					oaText.add(new OneFormattedPiece(" ").Size(18).Color(Color.RED));
					oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.DBERROR_RECOVERY_MSG_B)).Size(20).Color(Color.BLUE).Underline(true));
					oaText.add(new OneFormattedPiece(" ").Size(18).Color(Color.RED));
					oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.DBERROR_RECOVERY_MSG_C)).Size(18).Color(Color.RED));

					oTVRecoveryEmail.setText(new LLBuildDisplayStr(oaText).Build());
					oTVRecoveryEmail.setClickable(true);
					oTVRecoveryEmail.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							oTVRecoveryEmail.post(new Runnable() {public void run()
							{
								// This dialog is cancelled first, and GenRecoveryEmail then opens
								// its own dialog for the same connect code.
								oDialog.cancel();

								Dialog_Cmd.GenRecoveryEmail(oActivity, oCmd_TTMConnectCodeAdd.sConnectCode);
							}});
						}
					});
				}});
			}
		}
	}
	
	/**
	 * The new code and passwords are sent along with the current ones from Config as the old
	 * values. The group flags are all false, and the stored recovery key comes from the last
	 * GenRecoveryEmail result. Passing true closes the activity on success.
	 */
	public static void ConnectCodeSet(Activity oActivity, String sConnectCode, String sPassword, String sConnectToMePassword, String sDisplayName, String sFromName, boolean bCheckContacts, boolean bStartAppOnSuccess)
	{
		new Dialog_Cmd
				(	oActivity,
					new Cmd_ConnectCodeAdd
						(	sConnectCode,
							sPassword,
							sConnectToMePassword,
							Config.ConnectCode_Get(),
							Config.ConnectCodePassword_Get(),
							Config.ConnectToMe_Get(),
							sDisplayName,
							sFromName,
							false,
							false,
							false,
							Config.ConnectRecoveryKey_Get(),
							bCheckContacts,
							bStartAppOnSuccess
						),
					Const.ResourceString(R.string.DIALOG_CMD_ADDING_CONNECTION),
					sConnectCode,
					true
				);
	}
	
	/**
	 * The old password is the existing contact's admin password, or the new password when no
	 * contact has this code. An empty display name falls back to the group code; for example, ""
	 * with code "abc" gives "abc". An empty from name falls back to the user's own connect code.
	 * The group code is also passed as the old code.
	 */
	public static void CreateGroup(Activity oActivity, String sConnectCode, String sPassword, String sConnectToMePassword, String sDisplayName, String sFromName, boolean bGroup, boolean bAdmin, boolean bAdminOnlyAllowedToPost)
	{
		String sOldPassword;
		RowContact oRowContact = ContactList.FindContactByContactCode(sConnectCode);
		if (oRowContact == null)
			sOldPassword = sPassword;
		else
			sOldPassword = oRowContact.sAdminPassword;
		
		new Dialog_Cmd
			(	oActivity,
				new Cmd_ConnectCodeAdd
					(	sConnectCode,
						sPassword,
						sConnectToMePassword,
						sConnectCode,
						sOldPassword,
						sConnectToMePassword,
						sDisplayName.equals("") ? sConnectCode : sDisplayName,
						sFromName.equals("") ? Config.ConnectCode_Get() : sFromName,
						bGroup,
						bAdmin,
						bAdminOnlyAllowedToPost,
						"",
						false,
				false
					),
				Const.ResourceString(R.string.DIALOG_CMD_CREATING_GROUP),
				sConnectCode,
				true
			);
	}
	
	/**
	 * Uses the same empty-string fallbacks as CreateGroup for the display and from names.
	 */
	public static void JoinGroup(Activity oActivity, String sConnectCode, String sPassword, String sDisplayName, String sFromName, boolean bGroup)
	{
		new Dialog_Cmd
			(	oActivity,
				new Cmd_AddNewConnection
					(	sConnectCode,
						sPassword,
						sDisplayName.equals("") ? sConnectCode : sDisplayName,
						sFromName.equals("") ? Config.ConnectCode_Get() : sFromName,
						bGroup
					),
				Const.ResourceString(R.string.DIALOG_CMD_JOINING_GROUP),
				sConnectCode,
				true
			);
	}
	
	/**
	 * Every field of the command is copied from oRowContact, which must not be null.
	 */
	public static void AddNewConnection(Activity oActivity, RowContact oRowContact)
	{
		new Dialog_Cmd
			(	oActivity,
				new Cmd_AddNewConnection
					(	oRowContact.sContactCode,
						oRowContact.sPassword,
						oRowContact.sDisplayName,
						oRowContact.sFromName,
						oRowContact.bGroup
					),
				Const.ResourceString(R.string.DIALOG_CMD_ADD_NEW_CONNECTION),
				oRowContact.sContactCode,
				true
			);
	}
	
	/**
	 * Nothing happens when oActivity is null, because Dialog_Msg needs an activity to build the
	 * dialog.
	 */
	public static void AddNewConnectionFromList(Activity oActivity)
	{
		if (oActivity != null)
		{
			Dialog_Cmd oDialog_Cmd = null;
			// The item text is "" rather than null, so the item line stays visible but empty.
			// Passing false keeps the activity open on success.
			oDialog_Cmd = new Dialog_Cmd(oActivity, Const.ResourceString(R.string.DIALOG_CMD_LOADING_CONTACTS) + "...", "", false);
			oDialog_Cmd.RunCmd(new Cmd_AddNewConnectionFromList(oActivity, oDialog_Cmd));
		}
	}
	
	/**
	 * Passing false keeps the activity open, so the user stays where the recovery link was
	 * clicked.
	 */
	public static void GenRecoveryEmail(Activity oActivity, String sConnectCode)
	{
		new Dialog_Cmd
				(	oActivity,
						new Cmd_GenRecoveryEmail
								(	  sConnectCode
								),
						Const.ResourceString(R.string.DIALOG_CMD_GEN_RECOVERY_EMAIL),
						"",
						false
				);
	}
	
	/**
	 * Picks a branch by the command's exact runtime class name; a command matching none of the
	 * four branches stores nothing.
	 */
	public void SaveResults(Activity oActivity, Cmd_Base oCmdBase)
	{
		String sClassName = oCmdBase.getClass().toString();
		if (sClassName.equals(Cmd_ConnectCodeAdd.class.toString()))
		{
			Cmd_ConnectCodeAdd oCmd_TTMConnectCodeAdd = (Cmd_ConnectCodeAdd) oCmdBase;
			Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response oResponse = (Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response) oCmdBase.oResponse;

			RowContact oRow_Contact;
			// A group's row is found by its code; the user's own connection is found as the "me"
			// contact.
			if (oCmd_TTMConnectCodeAdd.bGroup)
				oRow_Contact = ContactList.FindContactByContactCode(oCmd_TTMConnectCodeAdd.sConnectCode);
			else
				oRow_Contact = ContactList.FindContactByMe();
			// Stays true for a new row; it is lowered only when an existing row's key in Config
			// matches the key the server returned.
			boolean bConnectCodeChanged = true;
			if (oRow_Contact == null)
			{
				// On insert, the admin password is the connect password and bAdmin comes from the
				// command. The last flag is true only for a non-group connection.
				RowContact oRow_Contact1 = new RowContact
					(
						oCmd_TTMConnectCodeAdd.sConnectCode,				//Contact Code
						oResponse.sConnectCodeKey,							//Contact Code Key
						oCmd_TTMConnectCodeAdd.sDisplayName,				//Display Name
						oCmd_TTMConnectCodeAdd.sFromName,					//From Name
						oCmd_TTMConnectCodeAdd.sConnectToMePassword,		//Password
						"",													//Salt
						0,													//Last Request ID
						0,													//Encoding
						0,													//Status
						0,													//Last Date Request Sent
						false,												//Default contact
						oCmd_TTMConnectCodeAdd.bGroup,						//bGroup
						oCmd_TTMConnectCodeAdd.bAdmin,						//bAdmin
						oCmd_TTMConnectCodeAdd.sConnectPassword,			//Admin Password
						oCmd_TTMConnectCodeAdd.bAdminOnlyAllowedToPost,		//AdminOnlyAllowedToPost
						!oCmd_TTMConnectCodeAdd.bGroup						//Request msg from sending device
					);
				ContactList.Insert(oRow_Contact1);
			}
			else
			{
				if (Config.ConnectCodeKey_Get().equals(oResponse.sConnectCodeKey))
					bConnectCodeChanged = false;
				else
					bConnectCodeChanged = true;
				// On update, bAdmin is derived from whether the connect password is non-empty, not
				// from the command's bAdmin flag.
				oRow_Contact.sDisplayName = oCmd_TTMConnectCodeAdd.sDisplayName;
				oRow_Contact.sFromName = oCmd_TTMConnectCodeAdd.sFromName;
				oRow_Contact.sPassword = oCmd_TTMConnectCodeAdd.sConnectToMePassword;
				oRow_Contact.bGroup = oCmd_TTMConnectCodeAdd.bGroup;
				oRow_Contact.bAdmin = !oCmd_TTMConnectCodeAdd.sConnectPassword.equals("");
				oRow_Contact.sAdminPassword = oCmd_TTMConnectCodeAdd.sConnectPassword;
				oRow_Contact.bAdminOnlyAllowedToPost = oCmd_TTMConnectCodeAdd.bAdminOnlyAllowedToPost;
				// The code and key are passed separately from the row, so the row is updated using
				// both values.
				ContactList.Update(oRow_Contact, oCmd_TTMConnectCodeAdd.sConnectCode, oResponse.sConnectCodeKey);
			}

			//Update new connect code and password
			if (!oCmd_TTMConnectCodeAdd.bGroup)
			{
				Config.ConnectCode_Set(oCmd_TTMConnectCodeAdd.sConnectCode);
				Config.ConnectCodeKey_Set(oResponse.sConnectCodeKey);
				Config.ConnectCodePassword_Set(oCmd_TTMConnectCodeAdd.sConnectPassword);
				Config.ConnectToMe_Set(oCmd_TTMConnectCodeAdd.sConnectToMePassword);
			}
			else
			{
				//Groups always force code checking
				bConnectCodeChanged = true;
			}
			
			ThreadUtil_GetConnectionRequests.Run();
			
			TabActivity_TalkToMe.Reload();
			
			// A changed key restarts waiting with change handling. For a group the value has just
			// been forced to true.
			ThreadUtil_WaitForMessages.Run(bConnectCodeChanged);
			ThreadUtil_DownloadMessages.Run(false);

			if (oCmd_TTMConnectCodeAdd.bStartAppOnSuccess)
			{
				TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_CONTACTS);
				if (oCmd_TTMConnectCodeAdd.bCheckContacts)
					TabActivity_TalkToMe.SetSearchContacts();

				// The intent names the tab activity explicitly. FLAG_ACTIVITY_NEW_TASK lets
				// startActivity be called from Const.oContext.
				Intent oIntent = new Intent();
				oIntent.setClassName("com.melvilor.talktome", "com.melvilor.talktome.Menus.TabActivity_TalkToMe");
				oIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				Const.oContext.startActivity(oIntent);
			}
			else
			{
				// The contact check is marked as done, and the import from the contact list is
				// queued through AddCmd instead of being run inline.
				if (oCmd_TTMConnectCodeAdd.bCheckContacts)
				{
					Config.ContactsCheckedOnce_Set(true);
					Application_TalkToMe.AddCmd(new Runnable()
					{
						public void run()
						{
							AddNewConnectionFromList(TabActivity_TalkToMe.oTabActivityTalkToMe);
						}
					});
				}
			}
		}
		else
		if (sClassName.equals(Cmd_AddNewConnection.class.toString()))
		{
			Cmd_AddNewConnection oCmd_AddNewConnection = (Cmd_AddNewConnection) oCmdBase;
			Cmd_AddNewConnection.Cmd_AddNewConnection_Response oResponse = (Cmd_AddNewConnection.Cmd_AddNewConnection_Response) oCmdBase.oResponse;
			
			// An existing contact with this code is reused and its fields are overwritten below;
			// joining always clears admin rights.
			RowContact oRowContact = ContactList.FindContactByContactCode(oCmd_AddNewConnection.sConnectCode);
			if (oRowContact == null)
			{
				oRowContact = new RowContact
					(
						oCmd_AddNewConnection.sConnectCode,		//Contact Code
						oResponse.sConnectCodeKey,				//Contact Code Key
						oCmd_AddNewConnection.sDisplayName,		//Display Name
						oCmd_AddNewConnection.sFromName,		//From Name
						oCmd_AddNewConnection.sPassword,		//Contact Password
						"",										//Salt
						0,										//Last Request ID
						0,										//Encoding
						0,										//Status
						0,										//Last Date Request Sent
						false,									//Default Group
						oCmd_AddNewConnection.bGroup,			//bGroup
						false,									//bAdmin
						"",										//sAdminPassword
						false,									//bAdminOnlyAllowedToPost
						false									//bUseRequestMsgFromSendingDevice
					);
			}
			else
			{
				oRowContact.sContactCodeKey = oResponse.sConnectCodeKey;
				oRowContact.sPassword = oCmd_AddNewConnection.sPassword; 
				oRowContact.bGroup = oCmd_AddNewConnection.bGroup;
				oRowContact.sDisplayName = oCmd_AddNewConnection.sDisplayName;
				oRowContact.sFromName = oCmd_AddNewConnection.sFromName;
				oRowContact.bAdmin = false;
				oRowContact.sAdminPassword = "";
			}
			// An _id of 0 selects insert; any other _id updates the stored row.
			if (oRowContact._id == 0)
				ContactList.Insert(oRowContact);
			else
				ContactList.Update(oRowContact);
			
			// Joining a group is handled like a changed connect code, so the message threads
			// restart with true. A personal connection only prompts for the missing contact when
			// the server reports that it created the connection.
			if (oRowContact.bGroup)
			{
				//Treated as if the connection code changed
				ThreadUtil_WaitForMessages.Run(true);
				ThreadUtil_DownloadMessages.Run(false);
			}
			else
			{
				if (oResponse.bConnectionCreated)
					Fragment_Contacts.ShowMissingContact();
			}
		}
		else
		if (sClassName.equals(Cmd_AddNewConnectionFromList.class.toString()))
		{
			final Cmd_AddNewConnectionFromList oCmd_AddNewConnectionFromList = (Cmd_AddNewConnectionFromList) oCmdBase;
			// The toast and the reload run through AddCmd. For example, iNumAdded 3 produces "3 "
			// followed by the plural string. The tabs reload only when at least one contact was
			// added.
			Application_TalkToMe.AddCmd(new Runnable()
			{
				public void run()
				{
					if (oCmd_AddNewConnectionFromList.iNumAdded == 0)
					{
						ToastMsg.Toast(Const.oContext, Const.ResourceString(R.string.DIALOG_CMD_NO_CONTACTS_ADDED), R.drawable.talk_to_me_toast);
					}
					else
					if (oCmd_AddNewConnectionFromList.iNumAdded == 1)
					{
						ToastMsg.Toast(Const.oContext, Const.ResourceString(R.string.DIALOG_CMD_ONE_CONTACT_ADDED), R.drawable.talk_to_me_toast);
					}
					else
					{
						ToastMsg.Toast(Const.oContext, oCmd_AddNewConnectionFromList.iNumAdded + " " + Const.ResourceString(R.string.DIALOG_CMD_CONTACTS_ADDED), R.drawable.talk_to_me_toast);
					}
					
					if (oCmd_AddNewConnectionFromList.iNumAdded != 0)
						TabActivity_TalkToMe.Reload();
				}
			});
		}
		else
		if (sClassName.equals(Cmd_GenRecoveryEmail.class.toString()))
		{
			final Cmd_GenRecoveryEmail.Cmd_GenRecoveryEmail_Response oResponse = (Cmd_GenRecoveryEmail.Cmd_GenRecoveryEmail_Response) oCmdBase.oResponse;

			// The stored link key is what ConnectCodeSet later reads back through
			// ConnectRecoveryKey_Get.
			Config.ConnectRecoveryKey_Set(oResponse.sLinkKey);
		}
	}
}
