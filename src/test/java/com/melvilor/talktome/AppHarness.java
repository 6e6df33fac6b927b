package com.melvilor.talktome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bellara.Util.Global;
import com.melvilor.talktome.server.TTMServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's part for tests and the start: the server replacement in-process, the app pointed at it
 * by a setting, and the paused main looper idled until a condition holds.
 */
public class AppHarness
{
	public static TTMServer oServer;

	public static TTMServer StartServer() throws Exception
	{
		oServer = TTMServer.Start(0, 30L * 24 * 3600 * 1000);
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

	/** Waits for the app to start an activity of class c, then builds it as the host would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T StartedActivity(Class<T> c, int iSeconds)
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
		return (T) Robolectric.buildActivity(c, oaIntent[0]).setup().get();
	}
}
