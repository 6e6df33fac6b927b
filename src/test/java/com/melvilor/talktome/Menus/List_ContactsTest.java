/*
 * Puts a List_Contacts into a bare Activity, adds three rows out of order, and reads them back
 * through each row view's tag. RowAt idles the main looper first, so the views that UpdateUI
 * builds exist before they are fetched by position.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bellara.List.List_Data_ViewItems;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The keyed list through List_Contacts: rows sorted by display name, ignoring case. (Row clicks
 * and deletes: ContactsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class List_ContactsTest
{
	private static RowContact Contact(String sDisplayName, String sContactCode)
	{
		// Only the display name and the code are set; every other field keeps its default.
		RowContact oRowContact = new RowContact();
		oRowContact.sDisplayName = sDisplayName;
		oRowContact.sContactCode = sContactCode;
		return oRowContact;
	}

	private static RowContact RowAt(List_Contacts oList, int iPos)
	{
		shadowOf(Looper.getMainLooper()).idle();
		// Each row view carries a List_Data_ViewItems tag, and the RowContact sits in it under
		// DATA_ROW_CONTACT.
		List_Data_ViewItems oVI = (List_Data_ViewItems)oList.GetViewByPosition(iPos).getTag();
		return (RowContact)oVI.DataItemGet(List_Contacts_Adapter.DATA_ROW_CONTACT);
	}

	@Test
	public void RowsSortedByDisplayNameIgnoringCase()
	{
		Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();
		List_Contacts oList = new List_Contacts(oActivity);
		oActivity.setContentView(oList);
		oList.SetOnClick(oActivity, Enum_Menu.CONTACTS);
		RowContact oBob = Contact("bob", "B2");
		oList.AddItemSortByDisplayName(oBob);
		oList.AddItemSortByDisplayName(Contact("Carol", "C3"));
		// The rows are added as bob, Carol, anna. Ignoring case, the order is anna, bob, Carol. A
		// case-sensitive order would put Carol first, because 'C' sorts before the lower-case
		// letters.
		oList.AddItemSortByDisplayName(Contact("anna", "A1"));
		oList.UpdateUI("");

		// The contacts comparator ignores case
		assertEquals("anna", RowAt(oList, 0).sDisplayName);
		// assertSame shows that the list keeps the very object that was added.
		assertSame(oBob, RowAt(oList, 1));
		assertEquals("Carol", RowAt(oList, 2).sDisplayName);
	}
}
