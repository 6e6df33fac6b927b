package com.melvilor.talktome.Menus;

import static com.melvilor.talktome.Menus.GroupsApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bellara.Util.Global;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group created admin-only: a member's post is refused (-98), the admin's goes through. */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminOnlyTest
{
	@Test
	public void MembersPostRefusedAdminsTaken() throws Exception
	{
		StartOnGroupsTab();
		assertEquals("", Save(CreateGroup("news", "read", "editor", true)));
		RowContact oGroup = ContactList.FindContactByContactCode("news");
		assertTrue(oGroup.bAdminOnlyAllowedToPost);
		TakeCode(BOB, "bob");
		assertEquals("", Join(BOB, "bob", "news", "read"));

		assertEquals("-98", Post(BOB, "bob", "news", "read", ""));
		// The admin posts with the row's passwords, as ThreadUtil_SendMessage sends them.
		assertEquals("", Post(Global.sDeviceID, "ann", oGroup.sContactCode, oGroup.sPassword, oGroup.sAdminPassword));
	}
}
