/*
 * Exercises the Contacts tab and its add, edit, lookup and search screens against a server kept in
 * AppHarness.oServer. Peers act as other devices: each takes its code on the server. Be switches
 * the app's own device id, code and password to a peer's, so the app's later commands go out as
 * that peer. An in-test ContentProvider answers address-book queries from the static saaBook,
 * which a test may replace before a screen reads it. Helpers open the tab, find a row by name and
 * fill the add screen, so each test reads as a sequence of user steps.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellara.List.List_Data;
import com.bellara.Util.Global;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_AddNewConnection;
import com.melvilor.talktome.Web.Cmd_AddNewMsg;
import com.melvilor.talktome.Web.Dialog_Cmd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The contacts jobs on two devices: the app in this JVM and a second device's commands sent under
 * its own device id and code through the server replacement. The server lives for the whole class,
 * so every test uses its own codes.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest
{
	/** The device's address book: display name and e-mail per row. */
	static String[][] saaBook = {};

	/**
	 * Registered under the contacts authority, so the app's address-book reads come here. Only
	 * query returns data; the write methods change nothing.
	 */
	public static class AddressBook extends ContentProvider
	{
		@Override public boolean onCreate() {return true;}
		@Override public String getType(Uri oUri) {return null;}
		@Override public Uri insert(Uri oUri, ContentValues oValues) {return null;}
		@Override public int delete(Uri oUri, String s, String[] sa) {return 0;}
		@Override public int update(Uri oUri, ContentValues oValues, String s, String[] sa) {return 0;}

		/** Contacts, or with an id the e-mails of that contact. */
		@Override
		public Cursor query(Uri oUri, String[] saColumns, String sWhere, String[] saArgs, String sOrder)
		{
			// Without selection args it lists contacts, using the row index as _ID. With args it
			// returns the e-mail of the row whose index equals args[0]. For example, the book
			// {{"Cy", …}, {"Ann", …}} lists ("0","Cy") and ("1","Ann"), and args {"0"} yields Cy's
			// e-mail. The columns, selection and sort order asked for are ignored.
			MatrixCursor oCursor = new MatrixCursor(saArgs == null ? new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME} : new String[] {ContactsContract.CommonDataKinds.Email.DATA});
			for (int iRow = 0; iRow < saaBook.length; iRow++)
				if (saArgs == null)
					oCursor.addRow(new Object[] {"" + iRow, saaBook[iRow][0]});
				else if (saArgs[0].equals("" + iRow))
					oCursor.addRow(new Object[] {saaBook[iRow][1]});
			return oCursor;
		}
	}

	@Before
	public void SetUp() throws Exception
	{
		// @Before runs before each test, so this check starts the server only on the first test.
		if (AppHarness.oServer == null)
			AppHarness.StartServer();
		// Registered before any screen opens, so the first address-book query already reaches
		// AddressBook.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
	}

	/** From now on the app speaks as oPeer: its device id, own code and password in the app's statics. */
	private static Peer Be(Peer oPeer)
	{
		// Peer fields are copied as they are: a peer made with an empty code, such as devMe4 or
		// devMe5, leaves the app without an own code until a test sets one.
		Global.sDeviceID = oPeer.sID;
		Config.ConnectCode_Set(oPeer.sCode);
		Config.ConnectCodePassword_Set(oPeer.sPassword);
		return oPeer;
	}

	/** The main screen opened on the Contacts tab. */
	private static ActivityController<TabActivity_TalkToMe> ContactsTab()
	{
		// The tab is chosen before the activity is built so it opens on Contacts; the list may
		// appear only after setup, hence the wait.
		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_CONTACTS);
		ActivityController<TabActivity_TalkToMe> oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup();
		AppHarness.IdleUntil("Contacts tab", 10, () -> oTabs.get().findViewById(R.id.Contacts_ListMessages_List) != null);
		return oTabs;
	}

	/** The Contacts list's row showing sName, scrolled into view, or null. */
	private static View Row(Activity oActivity, String sName)
	{
		List_Contacts oList = (List_Contacts)oActivity.findViewById(R.id.Contacts_ListMessages_List);
		// Rows are matched through the adapter's data rather than visible views, so a row off
		// screen is still found.
		ListView oListView = (ListView)oList.getChildAt(0);
		for (int iPos = 0; iPos < oList.Count(); iPos++)
			if (((RowContact)((List_Data)oListView.getItemAtPosition(iPos)).DataItemGet(List_Contacts_Adapter.DATA_ROW_CONTACT)).sDisplayName.equals(sName))
			{
				// Scrolling to the row and idling the main looper lets the row's view exist before
				// GetViewByPosition returns it.
				oListView.setSelection(iPos);
				shadowOf(Looper.getMainLooper()).idle();
				return oList.GetViewByPosition(iPos);
			}
		// Null when no row has that display name; tests use this to prove a row is absent or gone.
		return null;
	}

	private static Activity_AddContact AddNewContact(Activity oTabs)
	{
		oTabs.findViewById(R.id.Contacts_Button_AddNewContact).performClick();
		return AppHarness.StartedActivity(Activity_AddContact.class, 10);
	}

	/** Fills code (when shown), name and password and presses Add. */
	private static void Add(Activity_AddContact oAdd, String sCode, String sName, String sPassword)
	{
		// The edit flow passes null and keeps the code already in the field.
		if (sCode != null)
			((EditText)oAdd.findViewById(R.id.AddContact_EditText_FriendConnectCode)).setText(sCode);
		((EditText)oAdd.findViewById(R.id.AddContact_EditText_FriendName)).setText(sName);
		((EditText)oAdd.findViewById(R.id.AddContact_EditText_FriendPassword)).setText(sPassword);
		// The add completes later; callers wait for the screen to finish or for a dialog.
		oAdd.findViewById(R.id.AddContact_Button_AddToContacts).performClick();
	}

	@Test
	public void AddedContactShowsWithItsKeyAndAnUntakenCodeShowsMissingContact()
	{
		// Bob takes his code with the password toBob, so adding him with it succeeds; his key is
		// kept to compare with the stored contact.
		String sBobKey = new Peer("devBob1", "bob1@example.com").TakeCode("toBob").sCodeKey;
		Be(new Peer("devMe1", "me1@example.com").TakeCode(""));
		ActivityController<TabActivity_TalkToMe> oTabs = ContactsTab();

		Activity_AddContact oAdd = AddNewContact(oTabs.get());
		Add(oAdd, "bob1@example.com", "Bob1", "toBob");
		AppHarness.IdleUntil("Bob added", 30, oAdd::isFinishing);
		assertEquals(sBobKey, ContactList.FindContactByContactCode("bob1@example.com").sContactCodeKey);
		// Pausing and resuming makes the tab reload before the row is looked up.
		oTabs.pause().resume();
		assertNotNull(Row(oTabs.get(), "Bob1"));

		// Nobody has this code yet: the server keeps it for its owner, and the tab says so on resume
		Activity_AddContact oAddNew = AddNewContact(oTabs.get());
		// With no name given, the row is looked up under the code itself.
		Add(oAddNew, "new1@example.com", "", "");
		AppHarness.IdleUntil("new1 added", 30, oAddNew::isFinishing);
		oTabs.pause().resume();
		assertNotNull(Row(oTabs.get(), "new1@example.com"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.DialogMissingContact_Button_OK));
	}

	@Test
	public void BlankCodeIsRefusedAndWrongPasswordShowsServerError()
	{
		new Peer("devBob2", "bob2@example.com").TakeCode("toBob");
		Be(new Peer("devMe2", "me2@example.com").TakeCode(""));
		Activity_AddContact oAdd = AddNewContact(ContactsTab().get());

		// A blank code is refused on the screen with a toast, and the screen stays open for the
		// next attempt.
		Add(oAdd, "", "Bob2", "toBob");
		assertEquals(oAdd.getString(R.string.ADD_CONTACT_ERROR_CONNECT_ID_EMPTY), AppHarness.LatestToast());

		Add(oAdd, "bob2@example.com", "Bob2", "guess");
		Dialog oDialog = ShadowDialog.getLatestDialog();
		TextView oError = (TextView)oDialog.findViewById(R.id.DialogMsg_TextView_ErrorMsg);
		// The server's answer arrives after the click, so the wait runs until the error text is
		// filled.
		AppHarness.IdleUntil("error shown", 30, () -> oError.getText().length() > 0);
		assertEquals(oAdd.getString(R.string.DBERROR_CONNECT_CODE_PASSWORD_FAILURE), oError.getText().toString());
		assertFalse(oAdd.isFinishing());
		// The refused add stores no contact row.
		assertNull(ContactList.FindContactByContactCode("bob2@example.com"));
	}

	@Test
	public void LookupFillsCodeAndNameFromAnAddressBookRow()
	{
		saaBook = new String[][] {{"Cy", "cy3@example.com"}, {"Ann", "ann3@example.com"}};
		Activity_AddContact oAdd = AddNewContact(ContactsTab().get());

		oAdd.findViewById(R.id.AddContact_Button_LookupByDeviceContact).performClick();
		Activity_LookupDeviceContact oLookup = AppHarness.StartedActivity(Activity_LookupDeviceContact.class, 10);
		List_DeviceContacts oList = (List_DeviceContacts)oLookup.findViewById(R.id.LookupDeviceContacts_ListDeviceContacts_List);
		AppHarness.IdleUntil("rows", 10, () -> oList.Count() == 2);
		// Choosing the row at position 1 closes the lookup and hands Cy's e-mail and name to the
		// add screen.
		oList.GetViewByPosition(1).performClick();

		assertTrue(oLookup.isFinishing());
		assertEquals("cy3@example.com", ((EditText)oAdd.findViewById(R.id.AddContact_EditText_FriendConnectCode)).getText().toString());
		assertEquals("Cy", ((EditText)oAdd.findViewById(R.id.AddContact_EditText_FriendName)).getText().toString());
	}

	@Test
	public void SearchOnFirstRunAndFromOptionsAddsRegisteredAddressBookEntriesOnce()
	{
		// 27 e-mails go in batches of 25 and 2; Ann's e-mail stands under two entries
		saaBook = new String[28][];
		// Rows 0 to 26 get F0 to F26; row 0 is then replaced by Ann, and row 27 repeats Ann's
		// e-mail. That gives 28 rows but 27 distinct e-mails.
		for (int iRow = 0; iRow < 27; iRow++)
			saaBook[iRow] = new String[] {"F" + iRow, "f" + iRow + "@example.com"};
		saaBook[0] = new String[] {"Ann", "ann4@example.com"};
		saaBook[27] = new String[] {"Ann Work", "ann4@example.com"};
		// Only three of these e-mails have codes taken: Ann's, f26's and f1's, and f1's code was
		// taken with a password.
		new Peer("devAnn4", "ann4@example.com").TakeCode("");
		new Peer("devF4", "f26@example.com").TakeCode("");
		new Peer("devF4", "f1@example.com").TakeCode("toF1");

		// First run: the code screen's search box is ticked, the main screen then searches
		Be(new Peer("devMe4", ""));
		Activity_ConnectCodeSet.Run(Robolectric.buildActivity(Activity.class).setup().get(), true);
		Activity_ConnectCodeSet oSet = AppHarness.StartedActivity(Activity_ConnectCodeSet.class, 10);
		((EditText)oSet.findViewById(R.id.ConnectCodeSet_EditText_EmailAddressOrContactID)).setText("me4@example.com");
		assertTrue(((CheckBox)oSet.findViewById(R.id.ConnectCodeSet_CheckBox_SearchContacts)).isChecked());
		oSet.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
		TabActivity_TalkToMe oTabs = AppHarness.StartedActivity(TabActivity_TalkToMe.class, 30);
		AppHarness.IdleUntil("toast", 60, () -> !AppHarness.LatestToast().isEmpty());
		// The 2 is Ann and F26. Ann's e-mail is added once, under the first entry's name, and f1
		// is asserted below as not added.
		assertEquals("2 " + oTabs.getString(R.string.DIALOG_CMD_CONTACTS_ADDED), AppHarness.LatestToast());
		assertEquals(ContactList.FindContactByContactCode("ann4@example.com").sDisplayName, "Ann");
		assertNotNull(ContactList.FindContactByContactCode("f26@example.com"));
		AppHarness.IdleUntil("rows", 10, () -> Row(oTabs, "Ann") != null && Row(oTabs, "F26") != null);
		// "Ann Work" never gets a row, since its e-mail was already added as Ann.
		assertNull(Row(oTabs, "Ann Work"));
		assertNull(ContactList.FindContactByContactCode("f1@example.com"));

		// Options: the contacts found are stored, the rest use no code
		oTabs.ChangeToTab(TabActivity_TalkToMe.TAB_OPTIONS);
		AppHarness.IdleUntil("Options tab", 10, () -> oTabs.findViewById(R.id.Options_Button_SearchContacts) != null);
		// The toast is reset so the wait below sees only the second search's toast.
		ShadowToast.reset();
		oTabs.findViewById(R.id.Options_Button_SearchContacts).performClick();
		AppHarness.IdleUntil("toast", 60, () -> !AppHarness.LatestToast().isEmpty());
		// The second search adds nothing: Ann and F26 are already stored and f1 is still not
		// added.
		assertEquals(oTabs.getString(R.string.DIALOG_CMD_NO_CONTACTS_ADDED), AppHarness.LatestToast());
	}

	@Test
	public void WhoConnectedToMeBecomesMyContactOnceIGetMyCode()
	{
		Peer oAnn = new Peer("devAnn5", "ann5@example.com").TakeCode("");
		// Ann connects to me5 before anyone owns that code; the app then takes the code as devMe5.
		assertEquals("", oAnn.Run(new Cmd_AddNewConnection("me5@example.com", "", "Me", "Ann", false)).sError);
		Be(new Peer("devMe5", ""));
		Activity oTabs = ContactsTab().get();

		Dialog_Cmd.ConnectCodeSet(Robolectric.buildActivity(Activity.class).setup().get(), "me5@example.com", "pw", "", "Me", "Me", false, false);
		// Ann's connection arrives as a contact shown under her code.
		AppHarness.IdleUntil("Ann's row", 30, () -> Row(oTabs, "ann5@example.com") != null);
		assertEquals("ann5@example.com", ContactList.FindContactByContactCode("ann5@example.com").sContactCode);
	}

	@Test
	public void EditSaveDeleteMessagesThenDeleteContactAndConnection()
	{
		new Peer("devBob6", "bob6@example.com").TakeCode("toBob");
		Peer oMe = Be(new Peer("devMe6", "me6@example.com").TakeCode(""));
		// The connection is made on the server by command, and the local row is inserted by hand.
		assertEquals("", oMe.Run(new Cmd_AddNewConnection("bob6@example.com", "toBob", "Bob6", "Bob6", false)).sError);
		RowContact oBob = new RowContact("bob6@example.com", "", "Bob6", "Bob6", "toBob", "", 0L, 0, 0, 0, false, false, false, "", false, false);
		ContactList.Insert(oBob);
		// The unheard count is recorded before Bob's message is added, so deleting it must bring
		// the count back here.
		int iUnheard = MsgList.NumUnheard();
		Message(oBob, "b6a");
		ActivityController<TabActivity_TalkToMe> oTabs = ContactsTab();

		// Long press, Yes: the messages go, the contact stays
		Row(oTabs.get(), "Bob6").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed deletion finish before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MsgList.Iter(oBob._id).iterator().hasNext());
		assertEquals(iUnheard, MsgList.NumUnheard());
		assertNotNull(ContactList.FindContactByID(oBob._id));

		// Edit: a new name is saved
		Row(oTabs.get(), "Bob6").findViewById(R.id.ContactRow_Button_Edit).performClick();
		Activity_AddContact oEdit = AppHarness.StartedActivity(Activity_AddContact.class, 10);
		Add(oEdit, null, "Bobby6", "toBob");
		AppHarness.IdleUntil("saved", 30, oEdit::isFinishing);
		oTabs.pause().resume();
		assertNotNull(Row(oTabs.get(), "Bobby6"));

		// Delete with the box ticked: messages, row and the server's connection go
		Message(oBob, "b6b");
		Row(oTabs.get(), "Bobby6").findViewById(R.id.ContactRow_Button_Edit).performClick();
		Activity_AddContact oDelete = AppHarness.StartedActivity(Activity_AddContact.class, 10);
		((CheckBox)oDelete.findViewById(R.id.AddContact_CheckBox_DeleteConfirm)).setChecked(true);
		// The row and messages go at once, as the asserts right after show; the server's
		// connection is removed later, hence the wait at the end.
		oDelete.findViewById(R.id.AddContact_Button_DeleteContact).performClick();
		assertTrue(oDelete.isFinishing());
		assertNull(ContactList.FindContactByID(oBob._id));
		assertFalse(MsgList.Iter(oBob._id).iterator().hasNext());
		AppHarness.IdleUntil("row gone", 10, () -> Row(oTabs.get(), "Bobby6") == null);
		// Unconnected, a message to Bob again needs his password
		AppHarness.IdleUntil("connection removed", 30, () -> oMe.Run(new Cmd_AddNewMsg("bob6@example.com", "", 8000, "Me", "")).sError.equals("-85"));
	}

	/**
	 * Stores one complete message for the contact directly in MsgList, without recording or
	 * server, and checks that it is listed.
	 */
	private static void Message(RowContact oRowContact, String sKey)
	{
		RowMsgHeader oMsg = new RowMsgHeader(oRowContact._id, "Bob6", "dev", sKey, 1000L, 2000L, 1, 8000, true, false, sKey);
		oMsg.bComplete = true;
		MsgList.Insert(oMsg);
		assertTrue(MsgList.Iter(oRowContact._id).iterator().hasNext());
	}
}
