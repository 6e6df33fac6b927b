package com.melvilor.talktome.Xfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XferDataSocketTest
{
	/** Writes one item of each type; Restore reads them back as a response does. */
	static class Items extends XferDataSocket
	{
		String sEmpty, sText;
		boolean bYes, bNo;
		int iNum;
		long lNum;
		double dNum;
		byte[] baBig = new byte[70000];

		Items()
		{
			super("TTM_Test");
		}

		@Override protected void Build()
		{
			AddData("");
			AddData(true);
			AddData(-82);
			AddData(1700000000000L);
			AddData(2.5);
			AddData("Hi");
			AddData(false);
			AddData(baBig);
		}

		@Override protected void Restore()
		{
			sEmpty = GetString();
			bYes = GetBool();
			iNum = GetInt();
			lNum = GetLong();
			dNum = GetDouble();
			sText = GetString();
			bNo = GetBool();
			baBig = GetData();
		}

		@Override protected String CmdName() { return "TTM_Test"; }
		@Override protected boolean RunIPReal(PerformXfer_Socket oSocket) { return true; }
	}

	@Test
	public void sendFramesEveryItemTypeAndReceiveReadsThemBack() throws Exception
	{
		Items oSent = new Items();
		for (int i = 0; i < oSent.baBig.length; i++)
			oSent.baBig[i] = (byte) (i * 7);

		ServerSocket oServer = new ServerSocket(0);
		PerformXfer_Socket oClient = PerformXfer_Socket.ConnectToDevice("localhost", oServer.getLocalPort(), false);
		Socket oPeer = oServer.accept();
		AtomicBoolean bSent = new AtomicBoolean();
		Thread oSender = new Thread(() -> { bSent.set(oSent.Send(oClient)); oClient.Close(); });
		oSender.start();
		byte[] baWire = oPeer.getInputStream().readAllBytes();
		oSender.join();
		oPeer.close();
		oServer.close();

		assertTrue(bSent.get());
		String sWire = new String(baWire, StandardCharsets.ISO_8859_1);
		assertTrue(sWire, sWire.startsWith("\u00010008TTM_Test" + "\u00010000" + "\u0003Y" + "\u000403-82"
				+ "\u0005131700000000000" + "\u0006032.5" + "\u00010002Hi" + "\u0003N" + "\u00020070000"));
		assertEquals(9, baWire[baWire.length - 1]);

		Items oBack = new Items();
		ByteArrayInputStream oIn = new ByteArrayInputStream(baWire);
		assertTrue(oBack.Receive(oIn));
		assertEquals(0, oIn.available());
		assertEquals("", oBack.sEmpty);
		assertTrue(oBack.bYes);
		assertEquals(-82, oBack.iNum);
		assertEquals(1700000000000L, oBack.lNum);
		assertEquals(2.5, oBack.dNum, 0);
		assertEquals("Hi", oBack.sText);
		assertFalse(oBack.bNo);
		assertArrayEquals(oSent.baBig, oBack.baBig);
	}
}
