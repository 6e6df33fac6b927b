package com.melvilor.talktome.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ContactListTest
{
	static RowContact NewContact(String sCode, String sKey, boolean bGroup)
	{
		return new RowContact(sCode, sKey, "Name", "From", "pw", "", 1234L, 0, 0, 0, false, bGroup, false, "", false, false);
	}

	@Test
	public void InsertUpdateFindDelete()
	{
		RowContact oA = NewContact("codeA", "keyA", true);
		RowContact oB = NewContact("codeB", "keyB", false);
		ContactList.Insert(oA);
		ContactList.Insert(oB);
		assertTrue(oA._id > 0 && oB._id > oA._id);
		assertSame(oA, ContactList.FindContactByID(oA._id));
		assertSame(oA, ContactList.FindContactByContactCode("codeA"));
		assertSame(oB, ContactList.FindContactByContactCodeKey("keyB"));

		ContactList.Update(oA, "codeA2", "keyA2");
		assertNull(ContactList.FindContactByContactCode("codeA"));
		assertNull(ContactList.FindContactByContactCodeKey("keyA"));
		assertSame(oA, ContactList.FindContactByContactCode("codeA2"));
		assertSame(oA, ContactList.FindContactByContactCodeKey("keyA2"));
		RowContact oStored = new Table_Contact(Global.oSqlAccess).LoadNewByID(oA._id - 1).get(0);
		assertEquals(oA._id, oStored._id);
		assertEquals("codeA2", oStored.sContactCode);
		assertEquals("keyA2", oStored.sContactCodeKey);
		assertTrue(oStored.bGroup);
		assertEquals(1234L, oStored.dtLastMsg);

		ContactList.DeleteRow(oA._id);
		assertNull(ContactList.FindContactByID(oA._id));
		assertNull(ContactList.FindContactByContactCode("codeA2"));
		ArrayList<RowContact> oaLeft = new Table_Contact(Global.oSqlAccess).LoadNewByID(0);
		assertEquals(1, oaLeft.size());
		assertEquals(oB._id, oaLeft.get(0)._id);
	}
}
