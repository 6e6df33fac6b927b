package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bellara.List.List_Data_ViewItems;
import com.bellara.Util.ActivityUtil;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The keyed list through List_Contacts: rows sorted by key, row clicks reaching the handlers,
 * delete by key.
 */
@RunWith(RobolectricTestRunner.class)
public class List_ContactsTest
{
	private static RowContact Contact(String sDisplayName, String sContactCode)
	{
		RowContact oRowContact = new RowContact();
		oRowContact.sDisplayName = sDisplayName;
		oRowContact.sContactCode = sContactCode;
		return oRowContact;
	}

	private static RowContact RowAt(List_Contacts oList, int iPos)
	{
		shadowOf(Looper.getMainLooper()).idle();
		List_Data_ViewItems oVI = (List_Data_ViewItems)oList.GetViewByPosition(iPos).getTag();
		return (RowContact)oVI.DataItemGet(List_Contacts_Adapter.DATA_ROW_CONTACT);
	}

	@Test
	public void RowsSortedByKeyClicksReachHandlersDeleteByKey()
	{
		Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();
		List_Contacts oList = new List_Contacts(oActivity);
		oActivity.setContentView(oList);
		oList.SetOnClick(oActivity, Enum_Menu.CONTACTS);
		RowContact oBob = Contact("bob", "B2");
		oList.AddItemSortByDisplayName(oBob);
		oList.AddItemSortByDisplayName(Contact("Carol", "C3"));
		oList.AddItemSortByDisplayName(Contact("anna", "A1"));
		oList.UpdateUI("");

		// The contacts comparator ignores case
		assertEquals("anna", RowAt(oList, 0).sDisplayName);
		assertSame(oBob, RowAt(oList, 1));
		assertEquals("Carol", RowAt(oList, 2).sDisplayName);

		// A click opens the row's messages, a long click asks to delete them
		oList.GetViewByPosition(1).performClick();
		Intent oIntent = shadowOf(oActivity).getNextStartedActivity();
		assertEquals(Activity_MessagesList.class.getName(), oIntent.getComponent().getClassName());
		assertSame(oBob, ActivityUtil.GetParms(oIntent).GetParm());
		oList.GetViewByPosition(1).performLongClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("bob"));

		oList.DeleteItem("bobB2");
		assertEquals(2, oList.Count());
		assertEquals("Carol", RowAt(oList, 1).sDisplayName);
	}
}
