/*
 * Walks one connect code through a password change, a lockout and its recovery, using the app's
 * Options tab and a second device that changes the password behind the app's back. Small helpers
 * open or reuse the connect-code screen and submit a password, wait for the command dialog's
 * error, and make the tablet's change. The steps depend on their order: each relies on the
 * password and recovery state the previous step left on the server.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Web.Cmd_ConnectCodeAdd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Options → Connect code: a password change keeps the key; after the password was changed on the
 * user's other device the stale one gets -92, the recovery e-mail (-94 until its link is followed)
 * lets the code be taken again, and the used link then gets -95.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectCodeRecoveryTest
{
	/**
	 * The code is an e-mail address; it is also added as an account on the device and used as the
	 * tablet's code.
	 */
	private static final String CODE = "ann@example.com";
	/**
	 * Set before the first Check with null, which reads it to find the Options button.
	 */
	private TabActivity_TalkToMe oTabs;

	/** Options → Connect code, enter the password, press Check; returns the open screen. */
	private Activity_ConnectCodeSet Check(Activity_ConnectCodeSet oSet, String sPassword)
	{
		// Null opens a fresh screen from Options; otherwise the screen left open under an error
		// dialog is used again.
		if (oSet == null)
		{
			oTabs.findViewById(R.id.Options_Button_ConnectCodeSet).performClick();
			oSet = AppHarness.StartedActivity(Activity_ConnectCodeSet.class, 10);
		}
		((EditText) oSet.findViewById(R.id.ConnectCodeSet_EditText_Password)).setText(sPassword);
		// The check finishes later; callers wait for the screen to finish or for the error dialog.
		oSet.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
		return oSet;
	}

	/** Waits for the command dialog's error and returns the dialog. */
	private static AlertDialog Error(int iMsgID)
	{
		// Taken before the wait, so this is the dialog the last Check opened, whose error text
		// fills in later.
		AlertDialog oDialog = ShadowAlertDialog.getLatestAlertDialog();
		AppHarness.IdleUntil("error dialog", 20, () -> oDialog.findViewById(R.id.DialogMsg_LinearLayout_ErrorMsg).isShown());
		assertEquals(RuntimeEnvironment.getApplication().getString(iMsgID), ((TextView) oDialog.findViewById(R.id.DialogMsg_TextView_ErrorMsg)).getText().toString());
		// Every error this test expects offers the recovery e-mail link.
		assertTrue(oDialog.findViewById(R.id.DialogMsg_LinearLayout_RecoveryEmail).isShown());
		return oDialog;
	}

	/** The user's tablet changes the code's password, knowing the current one. */
	private static void TabletChangesPassword(String sOldPassword, String sNewPassword)
	{
		// An empty error means the server accepted; giving the current password makes this a
		// change rather than a new take.
		assertEquals("", new Peer("tablet", CODE).Run(new Cmd_ConnectCodeAdd(CODE, sNewPassword, "", CODE, sOldPassword, "", "Me", "Ann", false, false, false, "", false, false)).sError);
	}

	@Test
	public void PasswordChangeKeepsKeyAndRecoveryTakesCodeBack() throws Exception
	{
		AppHarness.StartServer();
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(CODE, "com.google"));
		oTabs = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		((TabHost) oTabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(TabActivity_TalkToMe.TAB_OPTIONS).performClick();
		AppHarness.IdleUntil("options tab", 10, () -> oTabs.findViewById(R.id.Options_Button_ConnectCodeSet) != null);

		// p1 takes the free code; the second Check, with p2, only changes the password, and the
		// key must stay the same.
		Activity_ConnectCodeSet oSet = Check(null, "p1");
		AppHarness.IdleUntil("code taken", 20, oSet::isFinishing);
		String sKey = Config.ConnectCodeKey_Get();
		oSet = Check(null, "p2");
		AppHarness.IdleUntil("password changed", 20, oSet::isFinishing);
		assertEquals(sKey, Config.ConnectCodeKey_Get());
		assertEquals("p2", Config.ConnectCodePassword_Get());

		TabletChangesPassword("p2", "t1");
		// The app still holds p2, which the tablet's change has made stale.
		oSet = Check(null, "p2");
		AlertDialog oDialog = Error(R.string.DBERROR_EDIT_FRIEND_PASSWORD_INVALID);
		// System.out is swapped to capture the recovery mail text, then restored once the recovery
		// key is stored, so the link can be read from it.
		PrintStream oOut = System.out;
		ByteArrayOutputStream oMail = new ByteArrayOutputStream();
		System.setOut(new PrintStream(oMail, true));
		oDialog.findViewById(R.id.DialogMsg_TextView_RecoveryEmail).performClick();
		AppHarness.IdleUntil("recovery key", 20, () -> !Config.ConnectRecoveryKey_Get().equals(""));
		System.setOut(oOut);
		Matcher oLink = Pattern.compile("http://\\S+").matcher(oMail.toString());
		// The link must end with the stored recovery key; the message shows the captured mail text
		// if it does not.
		assertTrue(oMail.toString(), oLink.find() && oLink.group().endsWith(Config.ConnectRecoveryKey_Get()));

		// Before the link is followed, the same password is refused as unverified; OK closes the
		// dialog and leaves oSet open for reuse.
		Check(oSet, "p2");
		Error(R.string.DBERROR_PASSWORD_RECOVERY_NOT_VERIFIED).findViewById(R.id.DialogMsg_Button_OK).performClick();
		// Opening the link verifies the recovery; the page starts with "Verified".
		assertTrue(new String(new URL(oLink.group()).openStream().readAllBytes()).startsWith("Verified"));
		Check(oSet, "p2");
		AppHarness.IdleUntil("code taken back", 20, oSet::isFinishing);
		assertEquals(sKey, Config.ConnectCodeKey_Get());

		// A second lockout cannot use the recovery already spent, so Check gets the used-recovery
		// error.
		TabletChangesPassword("p2", "t2");
		Check(null, "p2");
		Error(R.string.DBERROR_PASSWORD_RECOVERY_USED);
	}
}
