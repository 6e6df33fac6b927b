package com.melvilor.talktome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.provider.Settings;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellara.Util.FragmentActivity_TabMaster;
import com.bellara.Util.Global;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.melvilor.talktome.server.TTMServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the server replacement in-process, the app pointed at it
 * by a setting, and the paused main looper idled until a condition holds.
 */
public class AppHarness
{
	public static TTMServer oServer;

	/**
	 * Robolectric's own TabHost shadow adds no tab views for text indicators, so the main screen's
	 * AddOneTab fails; these let the real TabHost run (robolectric.properties names them).
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	/**
	 * A device's AudioTrack ignores flush() while it plays, so its head goes on to the end of what
	 * was written; Robolectric's resets the head to 0, and a message being played never ends.
	 */
	@Implements(AudioTrack.class)
	public static class PlayingAudioTrack extends ShadowAudioTrack
	{
		@RealObject
		private AudioTrack oTrack;

		@Implementation
		@Override
		protected void flush()
		{
			if (oTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING)
				super.flush();
		}
	}

	public static TTMServer StartServer() throws Exception
	{
		return StartServer(30L * 24 * 3600 * 1000);
	}

	/** The server with a free trial of lTrialMs from a device's first registration. */
	public static TTMServer StartServer(long lTrialMs) throws Exception
	{
		oServer = TTMServer.Start(0, lTrialMs);
		// A device has an id; Robolectric's has none until the host gives it one.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Global.sDeviceID = "a1b2c3d4e5f60718";
		Const.sIPServerDomain = "localhost";
		Const.iaPortList = new int[] { oServer.Port() };
		return oServer;
	}

	/** Idles the main looper until bCondition holds; fails after iSeconds. */
	public static void IdleUntil(String sWhat, int iSeconds, BooleanSupplier bCondition)
	{
		long dtEnd = System.currentTimeMillis() + iSeconds * 1000L;
		while (!bCondition.getAsBoolean())
		{
			if (System.currentTimeMillis() > dtEnd)
			{
				throw new AssertionError("Timed out waiting for: " + sWhat);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text of the latest toast, or "" when none was shown. */
	public static String LatestToast()
	{
		return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	/** Clicks tab iTab of the main screen and returns that tab's frame once its fragment exists. */
	public static View Tab(FragmentActivity_TabMaster oTabs, int iTab)
	{
		((TabHost) oTabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(iTab).performClick();
		IdleUntil("tab " + iTab, 10, () -> oTabs.TabExists(iTab));
		return oTabs.findViewById(new int[] { R.id.TabMaster_FrameLayout_Tab0, R.id.TabMaster_FrameLayout_Tab1, R.id.TabMaster_FrameLayout_Tab2, R.id.TabMaster_FrameLayout_Tab3 }[iTab]);
	}

	/**
	 * The app takes its own code "ann" (no connect-to-me password), adds the contacts or groups
	 * as the add screens do (Dialog_Cmd), then starts from its launcher; returns its main screen.
	 */
	public static ActivityController<TabActivity_TalkToMe> StartAsAnn(RowContact... oaContacts)
	{
		Activity oActivity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog_Cmd.ConnectCodeSet(oActivity, "ann", "ann-pw", "", "Ann", "Ann", false, false);
		IdleUntil("own code", 30, () -> ContactList.FindContactByMe() != null);
		for (RowContact oContact : oaContacts)
		{
			Dialog_Cmd.AddNewConnection(oActivity, oContact);
			IdleUntil(oContact.sContactCode, 20, () -> ContactList.FindContactByContactCode(oContact.sContactCode) != null);
		}
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		return StartedController(TabActivity_TalkToMe.class, 30);
	}

	/** A finger down on the view, a quick stroke of iDX, iDY pixels and up: a tap when both are 0. */
	public static void Stroke(View oView, int iDX, int iDY)
	{
		long dtNow = SystemClock.uptimeMillis();
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow, MotionEvent.ACTION_DOWN, 300, 300, 0));
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow + 20, MotionEvent.ACTION_MOVE, 300 + iDX / 2, 300 + iDY / 2, 0));
		oView.dispatchTouchEvent(MotionEvent.obtain(dtNow, dtNow + 40, MotionEvent.ACTION_UP, 300 + iDX, 300 + iDY, 0));
	}

	/** Waits for the app to start an activity of class c, then builds it as the host would. */
	public static <T extends Activity> T StartedActivity(Class<T> c, int iSeconds)
	{
		return StartedController(c, iSeconds).get();
	}

	/** StartedActivity's controller, for a test that moves the screen through its lifecycle. */
	public static <T extends Activity> ActivityController<T> StartedController(Class<T> c, int iSeconds)
	{
		final Intent[] oaIntent = new Intent[1];
		IdleUntil("start of " + c.getSimpleName(), iSeconds, () -> {
			Intent oIntent;
			while ((oIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			{
				if (oIntent.getComponent() != null && oIntent.getComponent().getClassName().equals(c.getName()))
				{
					oaIntent[0] = oIntent;
				}
			}
			return oaIntent[0] != null;
		});
		return Robolectric.buildActivity(c, oaIntent[0]).setup();
	}
}
