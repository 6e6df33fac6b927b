/*
 * Creates a group, then reopens it with its row's edit button and changes both passwords. It
 * checks that the local row and the server both took the new join password. It then reopens the
 * same row to delete it, and the delete only goes through once the confirm box is checked. oGroup
 * stays the object that ContactList holds, so its fields are read after each save without a new
 * lookup, and the refused delete is shown with assertSame.
 */
package com.melvilor.talktome.Menus;

import static com.melvilor.talktome.Menus.GroupsApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 and 14: the admin changes a group's passwords, then deletes the group. */
@RunWith(RobolectricTestRunner.class)
public class GroupEditDeleteTest
{
	@Test
	public void AdminChangesPasswordsThenDeletesGroup() throws Exception
	{
		StartOnGroupsTab();
		assertEquals("", Save(CreateGroup("club", "j1", "a1", false)));
		RowContact oGroup = ContactList.FindContactByContactCode("club");

		// The stored admin password goes as the old one.
		GroupRow(0).findViewById(R.id.ContactRow_Button_Edit).performClick();
		Activity_AddGroup oEdit = AppHarness.StartedActivity(Activity_AddGroup.class, 10);
		// The edit screen is filled from the row, so the admin field shows the stored "a1" before
		// anything is typed.
		assertEquals("a1", Text(oEdit.getWindow().getDecorView(), R.id.AddGroup_EditText_AdminPassword));
		Type(oEdit, R.id.AddGroup_EditText_Password, "j2");
		Type(oEdit, R.id.AddGroup_EditText_AdminPassword, "a2");
		assertEquals("", Save(oEdit));
		// The values are read from the row object found before the edit, so the save changed that
		// object in place.
		assertEquals("j2", oGroup.sPassword);
		assertEquals("a2", oGroup.sAdminPassword);
		TakeCode(CID, "cid");
		// The old join password "j1" now gets "-91", and the new one "j2" is accepted.
		assertEquals("-91", Join(CID, "cid", "club", "j1"));
		assertEquals("", Join(CID, "cid", "club", "j2"));

		// Delete needs the confirm box.
		GroupRow(0).findViewById(R.id.ContactRow_Button_Edit).performClick();
		Activity_AddGroup oDelete = AppHarness.StartedActivity(Activity_AddGroup.class, 10);
		oDelete.findViewById(R.id.AddGroup_Button_DeleteContact).performClick();
		// Without the confirm box the delete is refused with a toast, and the same row object is
		// still in the list.
		assertEquals(oDelete.getString(R.string.ADD_GROUP_EDIT_DELETE_NOT_CONFIRMED), AppHarness.LatestToast());
		assertSame(oGroup, ContactList.FindContactByContactCode("club"));
		((CheckBox) oDelete.findViewById(R.id.AddGroup_CheckBox_DeleteConfirm)).setChecked(true);
		oDelete.findViewById(R.id.AddGroup_Button_DeleteContact).performClick();
		// A confirmed delete closes the screen at once, with no wait, and removes the row.
		assertTrue(oDelete.isFinishing());
		assertNull(ContactList.FindContactByContactCode("club"));
	}
}
