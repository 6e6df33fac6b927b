package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_AddNewConnection;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.Cmd_Base;
import com.melvilor.talktome.Web.Cmd_Response;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app of the group tests is the device "ann"; the other devices ("bob", "cid") send their
 * commands with their own device id and code. The app keeps its state in statics, so each group
 * test class (a JVM of its own) holds one test.
 */
class GroupsApp
{
	static final String BOB = "b0b0b0b0b0b0b0b0", CID = "c1c1c1c1c1c1c1c1";
	static ActivityController<TabActivity_TalkToMe> oTabsController;
	static TabActivity_TalkToMe oTabs;

	/** Sends oCmd as the app's workers do, from device sID with its own code (password: code + "-pw"). */
	static Cmd_Response As(String sID, String sCode, Cmd_Base oCmd)
	{
		return new Peer(sID, sCode).Run(oCmd);
	}

	/** Another device takes its own code. */
	static void TakeCode(String sID, String sCode)
	{
		new Peer(sID, sCode).TakeCode("");
	}

	/** Another device joins a group as Dialog_Cmd.JoinGroup does; returns the server's error. */
	static String Join(String sID, String sCode, String sGroup, String sJoinPassword)
	{
		return As(sID, sCode, new Cmd_AddNewConnection(sGroup, sJoinPassword, sGroup, sCode, true)).sError;
	}

	/** Posts a one-block message as ThreadUtil_SendMessage does; returns AddNewMsg's error. */
	static String Post(String sID, String sCode, String sTo, String sPassword, String sAdminPassword)
	{
		Peer oPeer = new Peer(sID, sCode);
		Cmd_AddNewMsg.Cmd_AddNewMsg_Response oResponse = oPeer.Run(new Cmd_AddNewMsg(sTo, sPassword, 8000, sCode, sAdminPassword));
		if (!oResponse.ErrorOccurred())
			oPeer.Upload(oResponse.sBlockBaseKey, 0, true, new byte[16000]);
		return oResponse.sError;
	}

	/** Starts the app with its own code "ann" and opens the Groups tab. */
	static void StartOnGroupsTab() throws Exception
	{
		AppHarness.StartServer();
		oTabsController = AppHarness.StartAsAnn();
		oTabs = oTabsController.get();
		AppHarness.Tab(oTabs, TabActivity_TalkToMe.TAB_GROUPS);
		AppHarness.IdleUntil("groups tab", 10, () -> oTabs.findViewById(R.id.Groups_Button_AddNewContact) != null);
	}

	/** The Groups tab's button, then Join or Create. */
	static Activity_AddGroup OpenAddGroup(int iButton)
	{
		oTabs.findViewById(R.id.Groups_Button_AddNewContact).performClick();
		AppHarness.StartedActivity(Activity_JoinOrCreateGroup.class, 10).findViewById(iButton).performClick();
		return AppHarness.StartedActivity(Activity_AddGroup.class, 10);
	}

	static Activity_AddGroup CreateGroup(String sCode, String sJoinPassword, String sAdminPassword, boolean bAdminOnly)
	{
		Activity_AddGroup oAdd = OpenAddGroup(R.id.JoinOrCreateGroup_Button_CreateGroup);
		Type(oAdd, R.id.AddGroup_EditText_ConnectCode, sCode);
		Type(oAdd, R.id.AddGroup_EditText_Password, sJoinPassword);
		Type(oAdd, R.id.AddGroup_EditText_AdminPassword, sAdminPassword);
		((CheckBox) oAdd.findViewById(R.id.AddGroup_CheckBox_AdminPostOnly)).setChecked(bAdminOnly);
		return oAdd;
	}

	static void Type(Activity oActivity, int iID, String sText)
	{
		((EditText) oActivity.findViewById(iID)).setText(sText);
	}

	static String Text(View oView, int iID)
	{
		return ((TextView) oView.findViewById(iID)).getText().toString();
	}

	/**
	 * Save; returns the error the command's dialog shows, or "" when the screen closed and the
	 * tabs came back to the front.
	 */
	static String Save(Activity_AddGroup oAdd)
	{
		oAdd.findViewById(R.id.AddGroup_Button_AddToContacts).performClick();
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView oError = (TextView) oDialog.findViewById(R.id.DialogMsg_TextView_ErrorMsg);
		AppHarness.IdleUntil("command done", 30, () -> oAdd.isFinishing() || oError.isShown());
		if (oAdd.isFinishing())
		{
			oTabsController.pause().resume();
			return "";
		}
		oDialog.findViewById(R.id.DialogMsg_Button_OK).performClick();
		return oError.getText().toString();
	}

	/** The row at iPos of the Groups tab's list. */
	static View GroupRow(int iPos)
	{
		List_Contacts oList = (List_Contacts) oTabs.findViewById(R.id.Groups_ListMessages_List);
		AppHarness.IdleUntil("group row", 10, () -> oList.Count() > iPos);
		return oList.GetViewByPosition(iPos);
	}
}
