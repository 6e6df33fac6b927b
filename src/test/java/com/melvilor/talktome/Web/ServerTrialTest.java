package com.melvilor.talktome.Web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.server.TTMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The free trial the server decides, on a server whose trial lasts two seconds (a class of its
 * own: the app keeps the first port it used).
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTrialTest
{
	@Test
	public void TrialRunsOutForDeviceMessagesAndPolls() throws Exception
	{
		TTMServer oServer = TTMServer.Start(0, 2000);
		Const.sIPServerDomain = "localhost";
		Const.iaPortList = new int[] {oServer.Port()};
		Phone oAnn = new Phone("devAnn").Register();
		assertFalse(Config.Expired_Get());
		oAnn.TakeCode("ann@example.com", "pwAnn", "", "");
		assertEquals("", oAnn.<Cmd_Response>Run(new Cmd_AddNewMsg("ann@example.com", "", 8000, "Ann", "")).sError);

		Thread.sleep(2100);
		oAnn.Register();
		assertTrue(Config.Expired_Get());
		assertEquals("-96", oAnn.<Cmd_Response>Run(new Cmd_AddNewMsg("ann@example.com", "", 8000, "Ann", "")).sError);
		assertEquals("-96", oAnn.<Cmd_Response>Run(new Cmd_GetNewMsgs(oAnn.sDeviceKey, oAnn.sCodeKey, "")).sError);
		oServer.Stop();
	}
}
