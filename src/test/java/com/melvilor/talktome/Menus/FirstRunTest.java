/*
 * Drives a new user's first start end to end under Robolectric. A local test server is started and
 * two device accounts are planted in the shadow AccountManager. The splash is then built and
 * registers the device against that server. The connect-code screen it opens is worked through its
 * controller: the help bubble and where it sits, a start of the tabs while the screen is hidden,
 * the checks on a typed id, and finally a good save that opens the tabs. At the end the saved
 * contact row and Config must hold the same code, key and passwords, so the two stores are
 * compared field by field.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bellara.GSoftSpinner.GSoftSpinnerEnum;
import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AzureChars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A new user's first start: the splash registers the device and opens the connect-code screen,
 * which refuses a blank or badly formed id and then takes a device account as the code and
 * opens the tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest
{
	@Test
	public void FirstRunRegistersTakesCodeAndOpensTabs() throws Exception
	{
		// Started before the splash is built, so the device registration the splash begins has a
		// server to answer it.
		AppHarness.StartServer();
		AccountManager oAccounts = AccountManager.get(RuntimeEnvironment.getApplication());
		// The two accounts have different account types, yet both must show in the spinner at
		// positions 0 and 1, so the list is not limited to one type.
		shadowOf(oAccounts).addAccount(new Account("ann@example.com", "com.google"));
		shadowOf(oAccounts).addAccount(new Account("ann.work@example.com", "com.example"));

		// setup() runs create, start and resume, so the splash starts its work here; the
		// controller is kept so the splash can be paused further down.
		ActivityController<Activity_TalkToMeSplash> oSplash = Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		// The controller is taken, not just the activity, so this screen can be paused and resumed
		// for the hidden-screen check.
		ActivityController<Activity_ConnectCodeSet> oSetController = AppHarness.StartedController(Activity_ConnectCodeSet.class, 20);
		Activity_ConnectCodeSet oSet = oSetController.get();
		// A device key that is not empty shows that registration finished before the connect-code
		// screen opened.
		assertFalse(Config.DeviceKey_Get().equals(""));

		Spinner oSpinner = (Spinner) oSet.findViewById(R.id.ConnectCodeSet_Spinner_EmailList);
		// The count is the number of accounts plus one: two accounts and a last entry for typing
		// an id, giving 3.
		assertEquals(3, oSpinner.getCount());
		assertEquals("ann@example.com", ((GSoftSpinnerEnum) oSpinner.getItemAtPosition(0)).Display());
		assertEquals("ann.work@example.com", ((GSoftSpinnerEnum) oSpinner.getItemAtPosition(1)).Display());
		assertEquals(oSet.getString(R.string.CONNECT_CODE_SET_OTHER_CONTACT_ID), ((GSoftSpinnerEnum) oSpinner.getItemAtPosition(2)).Display());
		View oHeader = oSet.findViewById(R.id.ConnectCodeSet_TextView_HeaderInfo);
		// Tapping the header opens the help bubble, which is then taken as the latest alert
		// dialog.
		oHeader.performClick();
		AlertDialog oBubble = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(oSet.getString(R.string.CONNECT_CODE_SET_HEADER_INFO_HELP), ((TextView) oBubble.findViewById(R.id.DialogBubble_TextView_Info)).getText().toString());
		// The bubble opens on the screen just under the header
		int[] iaAt = new int[2];
		oHeader.getLocationOnScreen(iaAt);
		// Both sides are joined into one "x,y" string, so a failure shows both coordinates at
		// once. The expected y is the header's top plus its height: a header at (0,100) that is 40
		// high puts the bubble at 0,140.
		assertEquals(iaAt[0] + "," + (iaAt[1] + oHeader.getHeight()), oBubble.getWindow().getAttributes().x + "," + oBubble.getWindow().getAttributes().y);
		oBubble.dismiss();

		// A message while this screen is hidden brings the main screen forward
		oSplash.pause();
		// With the splash and this screen both paused, neither is in front when StartApp runs. In
		// that state it must return true and start the tabs.
		oSetController.pause();
		assertTrue(TabActivity_TalkToMe.StartApp(RuntimeEnvironment.getApplication()));
		// getNextStartedActivity removes this start from the application's queue, so it is not
		// left there for later checks.
		assertEquals(TabActivity_TalkToMe.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		// Resumed so the screen is in front again for the field checks below.
		oSetController.resume();

		// The last entry is for typing an id: blank and a refused character stop with a toast.
		oSpinner.setSelection(2);
		// The typed-id field only shows once the selection's work has run on the main looper, so
		// the test waits for it instead of checking once.
		AppHarness.IdleUntil("typed id field", 5, () -> oSet.findViewById(R.id.ConnectCodeSet_EditText_EmailAddressOrContactID).isShown());
		oSet.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
		// A blank id is refused locally with a toast.
		assertEquals(oSet.getString(R.string.CONNECT_CODE_SET_INVALID_CONTACT_ID_BLANK), AppHarness.LatestToast());
		((EditText) oSet.findViewById(R.id.ConnectCodeSet_EditText_EmailAddressOrContactID)).setText("ann#1");
		oSet.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
		// For the '#' in "ann#1", the toast ends with the AzureChars special-character list.
		assertTrue(AppHarness.LatestToast().endsWith(AzureChars.SpecialCharList()));
		// The latest alert dialog is still the header's bubble, so neither refusal opened a
		// command dialog or sent anything.
		assertTrue("nothing sent", ShadowAlertDialog.getLatestAlertDialog() == oBubble);

		// Back to the first account; idling lets the spinner's selection handler run before the
		// password fields are filled.
		oSpinner.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) oSet.findViewById(R.id.ConnectCodeSet_EditText_Password)).setText("secret1");
		((EditText) oSet.findViewById(R.id.ConnectCodeSet_EditText_PasswordToContact)).setText("letmein");
		((EditText) oSet.findViewById(R.id.ConnectCodeSet_EditText_DisplayName)).setText("Ann");
		((CheckBox) oSet.findViewById(R.id.ConnectCodeSet_CheckBox_SearchContacts)).setChecked(false);
		oSet.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
		// The tabs open only after the server has accepted the code.
		TabActivity_TalkToMe oTabs = AppHarness.StartedActivity(TabActivity_TalkToMe.class, 20);
		// Waited for rather than checked once, so the check does not depend on whether the screen
		// finishes before or after the tabs start.
		AppHarness.IdleUntil("connect-code screen closed", 10, oSet::isFinishing);
		// This is the row marked as the user's own. Its code and passwords must match what Config
		// stores, checked below.
		RowContact oMe = ContactList.FindContactByMe();
		assertEquals("ann@example.com", oMe.sContactCode);
		assertEquals("secret1", oMe.sAdminPassword);
		assertEquals("letmein", oMe.sPassword);
		assertEquals("ann@example.com", Config.ConnectCode_Get());
		// The key is checked against the row and also checked to be non-empty, since two empty
		// keys would also compare equal.
		assertEquals(oMe.sContactCodeKey, Config.ConnectCodeKey_Get());
		assertFalse(Config.ConnectCodeKey_Get().equals(""));
		assertEquals("secret1", Config.ConnectCodePassword_Get());
		assertEquals("letmein", Config.ConnectToMe_Get());
		assertEquals("Ann", Config.ConnectDisplayName_Get());
		// The window title ends with the code just taken.
		assertTrue(oTabs.getTitle().toString().endsWith(" - ann@example.com"));
		assertEquals(TabActivity_TalkToMe.TAB_CONTACTS, oTabs.CurrentTab());
	}
}
