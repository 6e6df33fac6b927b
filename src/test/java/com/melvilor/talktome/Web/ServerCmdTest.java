package com.melvilor.talktome.Web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.Util_Compress;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.GCM.ThreadUtil_DeviceUpdateGCMRegID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The app's server commands, each run as the app runs it, against the server replacement
 * started in-process. Every test uses its own codes: the server lives on for the whole class.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerCmdTest
{
	@Before
	public void SetUp() throws Exception
	{
		if (AppHarness.oServer == null)
			AppHarness.StartServer();
	}

	private static List<Cmd_GetNewMsgs.Cmd_GetNewMsgs_ResponseOne> Entries(Cmd_GetNewMsgs oPoll)
	{
		Cmd_GetNewMsgs.Cmd_GetNewMsgs_Response oResponse = (Cmd_GetNewMsgs.Cmd_GetNewMsgs_Response) oPoll.oResponse;
		assertEquals("", oResponse.sError);
		return oResponse.oaCmd_BBBoardEntry_GetList_ResponseOne;
	}

	@Test
	public void TwoDevicesTakeCodesAndConnect()
	{
		Phone oAnn = new Phone("devAnn1").Register(), oBob = new Phone("devBob1").Register();
		assertFalse(oAnn.sDeviceKey.isEmpty());
		assertFalse(oAnn.sDeviceKey.equals(oBob.sDeviceKey));
		assertFalse(Config.Expired_Get());
		assertEquals("", oAnn.TakeCode("ann1@example.com", "pwAnn", "", ""));
		assertEquals("", oBob.TakeCode("bob1@example.com", "pwBob", "toBob", ""));

		Cmd_AddNewConnection.Cmd_AddNewConnection_Response oResponse = oAnn.Run(new Cmd_AddNewConnection("bob1@example.com", "toBob", "Bob", "Ann", false));
		assertEquals("", oResponse.sError);
		assertEquals(oBob.sCodeKey, oResponse.sConnectCodeKey);
		assertFalse(oResponse.bConnectionCreated);

		// Bob learns of Ann through the connection requests, which add her as a contact
		oBob.Use();
		assertTrue(ThreadUtil_GetConnectionRequests.Run().WaitForDone(30));
		assertEquals("ann1@example.com", ContactList.FindContactByContactCodeKey(oAnn.sCodeKey).sContactCode);

		// The push registration is acknowledged with the server's time
		long dtBefore = System.currentTimeMillis();
		// Read first: the getter's lazy load, run while the update thread stores the time, keeps the old value
		assertTrue(Config.GCMUpdateDt_Get() < dtBefore);
		ThreadUtil_DeviceUpdateGCMRegID.Run("reg-bob");
		AppHarness.IdleUntil("GCM update", 30, () -> Config.GCMUpdateDt_Get() >= dtBefore);
	}

	@Test
	public void MessageOfSeveralBlocksGoesUpAndComesDownComplete() throws Exception
	{
		Phone oAnn = new Phone("devAnn2").Register(), oBob = new Phone("devBob2").Register();
		oAnn.TakeCode("ann2@example.com", "pwAnn", "", "");
		oBob.TakeCode("bob2@example.com", "pwBob", "toBob", "");

		// Bob's poll is held until Ann's message exists
		oBob.Use();
		Cmd_GetNewMsgs oPoll = new Cmd_GetNewMsgs(oBob.sDeviceKey, oBob.sCodeKey, "");
		ThreadUtil_CmdRun oPollRun = new ThreadUtil_CmdRun(oPoll);
		assertFalse(oPollRun.WaitForDone(1));
		Cmd_AddNewMsg.Cmd_AddNewMsg_Response oMsg = oAnn.Run(new Cmd_AddNewMsg("bob2@example.com", "toBob", 8000, "Ann", ""));
		assertEquals("", oMsg.sError);
		assertTrue(oPollRun.WaitForDone(30));
		Cmd_GetNewMsgs.Cmd_GetNewMsgs_ResponseOne oEntry = Entries(oPoll).get(0);
		assertEquals(oMsg.sBlockBaseKey, oEntry.sBlockBaseKey);
		assertEquals(oAnn.sCodeKey, oEntry.sFromConnectCodeKey);
		assertEquals(oAnn.sDeviceKey, oEntry.sFromDeviceKey);
		assertEquals(oBob.sCodeKey, oEntry.sRequestKey);
		assertEquals(8000, oEntry.iFrequency);
		assertTrue(oEntry.bMsgToMe);

		byte[][] baaPcm = {{1, 2}, {3, 4, 5, 6}, {7, 8}};
		oAnn.Use();
		for (int iBlock = 0; iBlock < 3; iBlock++)
			assertFalse(SendMsgBlock.Run(oMsg.sBlockBaseKey, iBlock, false, false, Util_Compress.CompressByteArray(baaPcm[iBlock])).GetResponse().ErrorOccurred());

		// Before the last packet more is to come; after it, the rest comes down as finished
		Cmd_GetMsgBlock.Cmd_GetMsgBlock_Response oBlocks = oBob.Run(new Cmd_GetMsgBlock(oAnn.sCodeKey, oMsg.sBlockBaseKey, 0, 2));
		assertEquals("-82", oBlocks.sError);
		assertEquals(2, oBlocks.oaCmd_GetMsgBlock_ResponseOne.size());
		assertArrayEquals(baaPcm[1], Util_Compress.UnCompressByteArray(oBlocks.oaCmd_GetMsgBlock_ResponseOne.get(1).bAudioData));
		oAnn.Use();
		SendMsgBlock.Run(oMsg.sBlockBaseKey, 3, true, false, new byte[2]);
		oBlocks = oBob.Run(new Cmd_GetMsgBlock(oAnn.sCodeKey, oMsg.sBlockBaseKey, 2, 10));
		assertEquals("-83", oBlocks.sError);
		assertEquals(1, oBlocks.oaCmd_GetMsgBlock_ResponseOne.size());
		assertArrayEquals(baaPcm[2], Util_Compress.UnCompressByteArray(oBlocks.oaCmd_GetMsgBlock_ResponseOne.get(0).bAudioData));

		// A deleted message comes down as cancelled
		assertEquals("", oAnn.<Cmd_Response>Run(new Cmd_DeleteMsg("ann2@example.com", oMsg.sBlockBaseKey)).sError);
		assertEquals("-89", oBob.<Cmd_Response>Run(new Cmd_GetMsgBlock(oAnn.sCodeKey, oMsg.sBlockBaseKey, 0, 10)).sError);
	}

	@Test
	public void WrongPasswordsAndUnknownCodesAreRefused()
	{
		Phone oAnn = new Phone("devAnn3").Register(), oBob = new Phone("devBob3").Register(), oCy = new Phone("devCy3").Register();
		oAnn.TakeCode("ann3@example.com", "pwAnn", "", "");
		oBob.TakeCode("bob3@example.com", "pwBob", "toBob", "");

		assertEquals("-92", oCy.TakeCode("bob3@example.com", "guess", "", ""));
		assertEquals("-85", oAnn.<Cmd_Response>Run(new Cmd_AddNewConnection("bob3@example.com", "guess", "Bob", "Ann", false)).sError);
		assertEquals("-85", oAnn.<Cmd_Response>Run(new Cmd_AddNewMsg("bob3@example.com", "", 8000, "Ann", "")).sError);
		oAnn.sPassword = "guess";
		assertEquals("-86", oAnn.<Cmd_Response>Run(new Cmd_AddNewConnection("bob3@example.com", "toBob", "Bob", "Ann", false)).sError);
		oAnn.sPassword = "pwAnn";

		// A message cannot go to an unknown code, but a connection keeps the code for its owner
		assertEquals("-80", oAnn.<Cmd_Response>Run(new Cmd_AddNewMsg("nobody3@example.com", "", 8000, "Ann", "")).sError);
		Cmd_AddNewConnection.Cmd_AddNewConnection_Response oResponse = oAnn.Run(new Cmd_AddNewConnection("new3@example.com", "", "New", "Ann", false));
		assertEquals("", oResponse.sError);
		assertTrue(oResponse.bConnectionCreated);
		assertEquals("", oCy.TakeCode("new3@example.com", "pwCy", "toCy", ""));
		assertEquals(oResponse.sConnectCodeKey, oCy.sCodeKey);
	}

	@Test
	public void GroupWhereOnlyTheAdminMayPost()
	{
		Phone oAnn = new Phone("devAnn4").Register(), oBob = new Phone("devBob4").Register();
		oAnn.TakeCode("ann4@example.com", "pwAnn", "", "");
		oBob.TakeCode("bob4@example.com", "pwBob", "", "");
		Cmd_ConnectCodeAdd.Cmd_ConnectCodeAdd_Response oGroup = oAnn.Run(new Cmd_ConnectCodeAdd("club4", "admin", "join", "club4", "admin", "join", "Club", "Ann", true, true, true, "", false, false));
		assertEquals("", oGroup.sError);

		assertEquals("-91", oBob.<Cmd_Response>Run(new Cmd_AddNewConnection("club4", "guess", "Club", "Bob", true)).sError);
		assertEquals("-90", oBob.<Cmd_Response>Run(new Cmd_AddNewConnection("noclub4", "join", "Club", "Bob", true)).sError);
		assertEquals(oGroup.sConnectCodeKey, oBob.<Cmd_AddNewConnection.Cmd_AddNewConnection_Response>Run(new Cmd_AddNewConnection("club4", "join", "Club", "Bob", true)).sConnectCodeKey);
		assertEquals("-93", oBob.<Cmd_Response>Run(new Cmd_ConnectCodeAdd("club4", "guess", "join", "club4", "guess", "join", "Club", "Bob", true, false, false, "", false, false)).sError);
		assertEquals("-98", oBob.<Cmd_Response>Run(new Cmd_AddNewMsg("club4", "join", 8000, "Bob", "")).sError);
		assertEquals("", oAnn.<Cmd_Response>Run(new Cmd_AddNewMsg("club4", "join", 8000, "Ann", "admin")).sError);

		// Bob's poll lists his own key, then the group's
		Cmd_GetNewMsgs oPoll = new Cmd_GetNewMsgs(oBob.sDeviceKey, oBob.sCodeKey + "|" + oGroup.sConnectCodeKey, "|");
		oBob.Run(oPoll);
		Cmd_GetNewMsgs.Cmd_GetNewMsgs_ResponseOne oEntry = Entries(oPoll).get(0);
		assertEquals(oGroup.sConnectCodeKey, oEntry.sRequestKey);
		assertEquals("Ann", oEntry.sFromName);
		assertFalse(oEntry.bMsgToMe);
	}

	private static int Get(String sLink) throws Exception
	{
		return ((HttpURLConnection) new URL(sLink).openConnection()).getResponseCode();
	}

	@Test
	public void RecoveryLinkLetsAnotherDeviceTakeTheCodeOnce() throws Exception
	{
		Phone oAnn = new Phone("devAnn5").Register(), oCy = new Phone("devCy5").Register(), oDee = new Phone("devDee5").Register();
		oAnn.TakeCode("ann5@example.com", "pwAnn", "", "");

		assertEquals("-97", oCy.<Cmd_Response>Run(new Cmd_GenRecoveryEmail("ann5")).sError);
		Cmd_GenRecoveryEmail.Cmd_GenRecoveryEmail_Response oResponse = oCy.Run(new Cmd_GenRecoveryEmail("ann5@example.com"));
		assertEquals("", oResponse.sError);
		String sLink = "http://localhost:" + AppHarness.oServer.Port() + "/verify?key=" + oResponse.sLinkKey;

		assertEquals("-94", oCy.TakeCode("ann5@example.com", "pwCy", "", oResponse.sLinkKey));
		assertEquals(200, Get(sLink));
		assertEquals("", oCy.TakeCode("ann5@example.com", "pwCy", "", oResponse.sLinkKey));
		assertEquals(oAnn.sCodeKey, oCy.sCodeKey);
		assertEquals(410, Get(sLink));
		assertEquals("-95", oDee.TakeCode("ann5@example.com", "pwDee", "", oResponse.sLinkKey));
	}
}
