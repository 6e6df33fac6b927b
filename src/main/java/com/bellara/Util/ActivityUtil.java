/*
 * Gives activities a base class whose final lifecycle methods log each call, keep two static
 * name-keyed registries of live and visible activities, report start and stop to Google Analytics,
 * and then call a protected hook of the same name with a capital letter. Hook failures are caught
 * and logged, and in create, start and resume the activity also finishes. A static orientation
 * lock set through SetLockOrientation is applied to each activity as it is created. Static helpers
 * put a parameter ID on an intent and look it up again, log heap use, and finish every registered
 * activity before ending the process.
 */
package com.bellara.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.view.WindowManager;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressLint("UseValueOf")
public class ActivityUtil extends Activity
{
	/**
	 * When true, each lifecycle callback logs its name, prefixed by the activity name.
	 */
	public static boolean												bShowCalls				= true;

	/**
	 * Key for both registries and prefix of every log line, fixed by the subclass through the
	 * constructor.
	 */
	private final String												sActivityName;

	/**
	 * Holds activities from onCreate until onDestroy, keyed by name; put replaces the entry when a
	 * second activity registers under the same name.
	 */
	private static ConcurrentHashMap<String, Activity>	oaActivityUtil			= new ConcurrentHashMap<String, Activity>();
	/**
	 * Holds activities between onResume and onPause; its size is what ActivitiesVisible returns.
	 */
	private static ConcurrentHashMap<String, Activity>	oaActivityUtilVisible	= new ConcurrentHashMap<String, Activity>();

	// orientation
	private static boolean													bLockOrientation			= false;
	/**
	 * Requested-orientation value applied while bLockOrientation is true; shared by every
	 * activity, including FragmentActivityUtil, which delegates here.
	 */
	private static int														iOrientation;

	private static String												PARMS_ID							= "ActivityUtil_PARMS";

	public final static boolean									USE_ANALYITCS					= true;

	/**
	 * Only records the lock; it reaches an activity when that activity's onCreate calls
	 * ApplyOrientation, not activities already running.
	 */
	public static void SetLockOrientation(int iOrientation)
	{
		bLockOrientation = true;
		ActivityUtil.iOrientation = iOrientation;
	}

	/**
	 * Locks to whatever orientation Util_Size reports for the given activity.
	 */
	public static void SetLockOrientation(Activity oActivity)
	{
		Util_Size oUtilSize = new Util_Size(oActivity);
		SetLockOrientation(oUtilSize.GetOrientation(oActivity));
	}

	/**
	 * Unlike locking, clearing also changes the passed activity at once by handing orientation
	 * back to the sensor.
	 */
	public static void ClearLockOrientation(Activity oActivity)
	{
		bLockOrientation = false;
		oActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	public static void ApplyOrientation(Activity oActivity)
	{
		if (bLockOrientation)
		{
			oActivity.setRequestedOrientation(iOrientation);
		}
	}

	public void ApplyOrientation()
	{
		ApplyOrientation(this);
	}

	public boolean OrientationLocked()
	{
		return bLockOrientation;
	}

	public static void AddActivity(String sActivityName, Activity oActivity)
	{
		oaActivityUtil.put(sActivityName, oActivity);
	}

	public static void RemoveActivity(String sActivityName)
	{
		oaActivityUtil.remove(sActivityName);
	}

	public static void AddActivityVisible(String sActivityName, Activity oActivity)
	{
		oaActivityUtilVisible.put(sActivityName, oActivity);
	}

	public static void RemoveActivityVisible(String sActivityName)
	{
		oaActivityUtilVisible.remove(sActivityName);
	}

	public static int ActivitiesVisible()
	{
		return oaActivityUtilVisible.size();
	}

	/**
	 * True from onCreate until onDestroy for an activity registered under this name.
	 */
	public static boolean ActivityExists(String sActivityName)
	{
		return oaActivityUtil.get(sActivityName) != null;
	}

	/**
	 * Only the integer ID of the new ActivityParms travels in the intent under PARMS_ID; the
	 * object itself is returned to the caller.
	 */
	public static ActivityParms AddParms(Intent oIntent)
	{
		ActivityParms oParms = new ActivityParms();
		oIntent.putExtra(PARMS_ID, oParms.ParmID());
		return oParms;
	}

	/**
	 * Expects an intent that carries extras, as one prepared by AddParms does; if the key is
	 * absent, -1 is passed to ActivityParms.GetParms.
	 */
	public static ActivityParms GetParms(Intent oIntent)
	{
		Bundle oBundle = oIntent.getExtras();
		int iParmID = oBundle.getInt(PARMS_ID, -1);
		return ActivityParms.GetParms(iParmID);
	}

	////////////////////////////////////////////////////////////////////////////
	public String GetStringFromResID(int iResID)
	{
		return getResources().getString(iResID);
	}

	/**
	 * Integer division by 1048576 gives whole megabytes, e.g. 1,610,612,736 available bytes
	 * returns 1536.
	 */
	public long AvailableRAM()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableMegs = mi.availMem / 1048576L;
		return availableMegs;
	}

	/**
	 * Native heap sizes are turned into megabytes shown with exactly two decimals, e.g. 3,145,728
	 * allocated bytes prints as 3.00MB.
	 */
	@SuppressLint("UseValueOf")
	public static void LogHeap()
	{
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize())
				/ new Double((1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Util_Log.Log("debug. =================================");
		Util_Log.Log("debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB ("
				+ df.format(free) + "MB free)");
		Util_Log.Log("debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576)) + "MB of "
				+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576)) + "MB ("
				+ df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576)) + "MB free)");

	}

	/**
	 * Besides keeping the screen on, this also sets the fullscreen flag.
	 */
	public void KeepScreenAwake()
	{
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	////////////////////////////////////////////////////////////////////////////
	protected void OnCreate(Bundle savedInstanceState)
	{

	}

	protected void OnResume()
	{

	}

	protected void OnPause()
	{

	}

	protected void OnStart()
	{

	}

	protected void OnStop()
	{

	}

	protected void OnDestroy()
	{

	}

	/**
	 * Return true to consume the back press; false lets onBackPressed run the default handling.
	 */
	protected boolean OnBackPressed()
	{
		return false;
	}

	protected void OnConfigurationChanged(Configuration newConfig)
	{

	}

	////////////////////////////////////////////////////////////////////////////
	protected ActivityUtil(String sActivityName)
	{
		this.sActivityName = sActivityName;
	}

	/**
	 * Final, so every finish, including those from failed hooks and ExitAllActivities, is logged.
	 */
	@Override
	public final void finish()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": finish");
		super.finish();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onCreate");
		super.onCreate(savedInstanceState);
		try
		{
			// Registration comes before the hook, so ActivityExists is already true inside
			// OnCreate, and any orientation lock is applied before OnCreate runs.
			AddActivity(sActivityName, this);
			ApplyOrientation();
			OnCreate(savedInstanceState);
		}
		catch (Throwable t)
		{
			// Any Throwable from registration, orientation or the hook is logged and the activity
			// finishes; it stays registered until its onDestroy removes it.
			Util_Log.LogError(sActivityName + ": onCreate CRASHED (" + t.getMessage() + ")");
			finish();
		}
	}

	@Override
	protected final void onStart()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onStart");
		super.onStart();
		// USE_ANALYITCS is a compile-time constant, so this branch is fixed at build time.
		if (USE_ANALYITCS)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);
		try
		{
			OnStart();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onStart CRASHED");
			finish();
		}
	}

	@Override
	protected final void onResume()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onResume");
		super.onResume();

		try
		{
			// Marked visible before the hook, so ActivitiesVisible already counts this activity
			// inside OnResume.
			AddActivityVisible(sActivityName, this);
			OnResume();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sActivityName + ": onResume CRASHED: " + t.getMessage());
			finish();
		}
	}

	@Override
	protected final void onPause()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onPause");
		super.onPause();
		try
		{
			// Removed before the hook, so OnPause sees a count without this activity; from here on
			// failures are only logged and the activity is not finished.
			RemoveActivityVisible(sActivityName);
			OnPause();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onPause CRASHED");
		}
	}

	@Override
	protected final void onStop()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onStop");
		super.onStop();
		if (USE_ANALYITCS)
			GoogleAnalytics.getInstance(this).reportActivityStop(this);

		try
		{
			OnStop();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onStop CRASHED");
		}
	}

	@Override
	protected final void onDestroy()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onDestroy");
		super.onDestroy();
		try
		{
			// Removes by name, so this drops whichever activity currently holds that name.
			RemoveActivity(sActivityName);
			OnDestroy();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onDestroy CRASHED");
		}
	}

	@Override
	public final void onBackPressed()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onBackPressed");

		// A hook that throws leaves this false, so the default back handling still runs.
		boolean bUsed = false;

		try
		{
			bUsed = OnBackPressed();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sActivityName + ": onBackPressed CRASHED: " + t.getMessage());
		}
		if (!bUsed)
		{
			super.onBackPressed();
		}
	}

	/**
	 * Not final, so a subclass override replaces the logging and the OnConfigurationChanged hook
	 * unless it calls super.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onConfigurationChanged");

		try
		{
			OnConfigurationChanged(newConfig);
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onConfigurationChanged CRASHED");
		}
	}

	/**
	 * The concurrent map's iterator does not throw ConcurrentModificationException if entries
	 * change, and each failing finish is ignored so the rest are still finished.
	 */
	public static void ExitAllActivities()
	{
		Set<Map.Entry<String, Activity>> entrySet = oaActivityUtil.entrySet();

		Iterator<Map.Entry<String, Activity>> it = entrySet.iterator();
		Activity oActivity;
		while (it.hasNext())
		{
			try
			{
				Map.Entry<String, Activity> entry = it.next();
				oActivity = entry.getValue();
				oActivity.finish();
			}
			catch (Throwable e)
			{

			}
		}
		// Ends the process once every finish has been requested; the onDestroy callbacks of those
		// activities may not have run by then.
		System.exit(0);

	}

}
