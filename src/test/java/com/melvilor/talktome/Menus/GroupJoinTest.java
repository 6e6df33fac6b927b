/*
 * A second device first creates the group "hikers" straight on the server. The app then joins that
 * group through the add-group screen. The same open screen is used for all three tries, because
 * Save leaves it open when the command's dialog shows an error. The tries are an unknown code,
 * then a wrong password, then the right one.
 */
package com.melvilor.talktome.Menus;

import static com.melvilor.talktome.Menus.GroupsApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_ConnectCodeAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12: the app joins another device's group from the Groups tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest
{
	@Test
	public void JoinShowsServerErrorsThenListsGroup() throws Exception
	{
		StartOnGroupsTab();
		TakeCode(BOB, "bob");
		// The group is added as device BOB with BOB's own code; an empty sError means the server
		// took it.
		assertEquals("", As(BOB, "bob", new Cmd_ConnectCodeAdd("hikers", "boss", "trail", "hikers", "boss", "trail", "hikers", "bob", true, true, false, "", false, false)).sError);

		Activity_AddGroup oAdd = OpenAddGroup(R.id.JoinOrCreateGroup_Button_JoinGroup);
		Type(oAdd, R.id.AddGroup_EditText_ConnectCode, "walkers");
		Type(oAdd, R.id.AddGroup_EditText_Password, "trail");
		// An unknown code gets the group-does-not-exist message.
		assertEquals(oAdd.getString(R.string.DBERROR_GROUP_DOES_NOT_EXIST), Save(oAdd));
		Type(oAdd, R.id.AddGroup_EditText_ConnectCode, "hikers");
		Type(oAdd, R.id.AddGroup_EditText_Password, "trial");
		// "trial" is not "trail", so the server refuses the password.
		assertEquals(oAdd.getString(R.string.DBERROR_GROUP_CONNECT_CODE_PASSWORD_FAILURE), Save(oAdd));
		Type(oAdd, R.id.AddGroup_EditText_Password, "trail");
		assertEquals("", Save(oAdd));

		RowContact oGroup = ContactList.FindContactByContactCode("hikers");
		// A joined group is stored as a group that this app does not administer, with the join
		// password it used.
		assertTrue(oGroup.bGroup && !oGroup.bAdmin);
		assertEquals("trail", oGroup.sPassword);
		assertEquals("hikers", Text(GroupRow(0), R.id.ContactRow_TextView_DisplayName));
	}
}
