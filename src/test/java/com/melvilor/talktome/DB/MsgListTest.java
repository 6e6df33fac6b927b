package com.melvilor.talktome.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MsgListTest
{
	static RowMsgHeader NewMsg(int iContactID, String sMsgKey)
	{
		return new RowMsgHeader(iContactID, "From", "dev", sMsgKey, 1000L, 2000L, 0, 8000, true, false, "blk_" + sMsgKey);
	}

	@Test
	public void InsertLoadNewByIDAndDeleteByContact()
	{
		RowContact oC1 = ContactListTest.NewContact("c1", "k1", false);
		RowContact oC2 = ContactListTest.NewContact("c2", "k2", false);
		ContactList.Insert(oC1);
		ContactList.Insert(oC2);
		Table_MsgHeader oTable = new Table_MsgHeader(Global.oSqlAccess);

		// Through MsgList, with its audio file, then marked complete.
		RowMsgHeader oM1 = NewMsg(oC1._id, "m1");
		MsgList.Insert(oM1);
		assertTrue(oM1.CreateAudioFile());
		assertTrue(oM1.WriteAudioBytes(new byte[] { 1, 2, 3 }, false));
		assertTrue(oM1.CloseAudioFile());
		oM1.bComplete = true;
		MsgList.UpdateComplete(oM1);
		RowMsgHeader oStored = oTable.DBLoadOneByColID(oM1._id);
		assertEquals(3L, oStored.lFileBytes);
		assertTrue(oStored.bComplete);
		assertEquals("blk_m1", oStored.sBlockBaseKey);

		// Written straight to the table: the list loads rows above the highest id it has read.
		RowMsgHeader oM2 = NewMsg(oC1._id, "m2");
		RowMsgHeader oM3 = NewMsg(oC2._id, "m3");
		oTable.Insert(oM2);
		oTable.Insert(oM3);
		assertEquals(oM3._id, oTable.DBLoadOneByMsgKey("m3")._id);
		assertNull(oTable.DBLoadOneByMsgKey("none"));
		ArrayList<RowMsgHeader> oaNew = oTable.LoadNewByID(oM1._id);
		assertEquals(2, oaNew.size());
		assertEquals(oM2._id, oaNew.get(0)._id);
		assertEquals("m2", MsgList.FindMsgByID(oM2._id).sMsgKey);

		oC1.iTotalMsgs = 2;
		MsgList.DeleteByContactID(oC1._id);
		assertNull(MsgList.FindMsgByID(oM1._id));
		assertNull(MsgList.FindMsgByID(oM2._id));
		assertNotNull(MsgList.FindMsgByID(oM3._id));
		assertFalse(new File(oM1.FileName()).exists());
		ArrayList<RowMsgHeader> oaLeft = oTable.LoadNewByID(0);
		assertEquals(1, oaLeft.size());
		assertEquals(oM3._id, oaLeft.get(0)._id);
		assertEquals(0, ContactList.FindContactByID(oC1._id).iTotalMsgs);
	}
}
