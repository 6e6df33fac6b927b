/*
 * Creates a group through the Groups tab with GroupsApp's helpers. The first try has an empty
 * admin password, which the screen refuses without sending anything. The second try sets one and
 * the save goes through. The stored row is then checked, and a second device's two join attempts
 * show that the server stored the join password and the admin password apart.
 */
package com.melvilor.talktome.Menus;

import static com.melvilor.talktome.Menus.GroupsApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 11: the admin creates a group from the Groups tab; another device joins it. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest
{
	@Test
	public void CreateNeedsAdminPasswordAndShowsInGroupsList() throws Exception
	{
		StartOnGroupsTab();
		// This is the latest dialog before the save. If it is still the latest after the refused
		// save, no command dialog was opened.
		AlertDialog oOwnCodeDialog = ShadowAlertDialog.getLatestAlertDialog();
		Activity_AddGroup oAdd = CreateGroup("hikers", "trail", "", false);
		Type(oAdd, R.id.AddGroup_EditText_DisplayName, "Hikers");
		oAdd.findViewById(R.id.AddGroup_Button_AddToContacts).performClick();
		// An empty admin password stops the create with a toast, before any command goes out.
		assertEquals(oAdd.getString(R.string.ADD_GROUP_ADMIN_PASS_EMPTY), AppHarness.LatestToast());
		assertSame(oOwnCodeDialog, ShadowAlertDialog.getLatestAlertDialog());
		Type(oAdd, R.id.AddGroup_EditText_AdminPassword, "boss");
		assertEquals("", Save(oAdd));

		RowContact oGroup = ContactList.FindContactByContactCode("hikers");
		// On the creator's side the row is a group, this app is its admin, and it is not the
		// user's own row.
		assertTrue(oGroup.bGroup && oGroup.bAdmin && !oGroup.bMe);
		assertEquals("trail", oGroup.sPassword);
		assertEquals("boss", oGroup.sAdminPassword);
		// The from-name is the app's own code "ann", which StartOnGroupsTab set.
		assertEquals("ann", oGroup.sFromName);
		assertEquals("Hikers", Text(GroupRow(0), R.id.ContactRow_TextView_DisplayName));
		// The server took the join password as such: another device joins with it, not with the admin one.
		TakeCode(BOB, "bob");
		// Joining with the admin password gets "-91" from the server; only the join password
		// "trail" succeeds.
		assertEquals("-91", Join(BOB, "bob", "hikers", "boss"));
		assertEquals("", Join(BOB, "bob", "hikers", "trail"));
	}
}
