/*
 * Mirrors ActivityUtil for support-library FragmentActivity subclasses: final lifecycle methods
 * log, update the static registries kept in ActivityUtil, report to Google Analytics, and call
 * capitalized hooks. Orientation locking delegates to ActivityUtil, so the lock is shared with
 * plain activities. Hook failures are only logged, and the activity is never finished because of
 * them. A parameter ID can be put in a Bundle for a fragment and looked up from that fragment's
 * arguments.
 */
package com.bellara.Util;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.google.android.gms.analytics.GoogleAnalytics;

public class FragmentActivityUtil extends FragmentActivity
{
	public static boolean				bShowCalls		= true;
	/**
	 * Starts empty, so SetActivity has to run before onCreate, for example in the subclass
	 * constructor; otherwise registration and logging use the empty name, which every unnamed
	 * instance shares.
	 */
	private String							sActivityName	= "";

	/**
	 * Differs from the key ActivityUtil puts on intents, so the two parameter paths don't read
	 * each other's IDs.
	 */
	private static String				PARMS_ID			= "FragmentUtil_PARMS";

	public void SetActivity(String sActivityName)
	{
		this.sActivityName = sActivityName;
	}
	
	public void SetLockOrientation(int iOrientation)
	{
		ActivityUtil.SetLockOrientation(iOrientation);
	}

	public static void SetLockOrientation(Activity oActivity)
	{
		ActivityUtil.SetLockOrientation(oActivity);
	}

	public void ApplyOrientation()
	{
		ActivityUtil.ApplyOrientation(this);
	}
	
	public static void ClearLockOrientation(Activity oActivity)
	{
		ActivityUtil.ClearLockOrientation(oActivity);
	}
	
	/**
	 * Builds a fresh Bundle holding the new ActivityParms ID under PARMS_ID; GetParms reads that
	 * key from a fragment's arguments and passes -1 when it is absent.
	 */
	public static ActivityParms AddParms()
	{
		Bundle oBundle = new Bundle();
		ActivityParms oParms = new ActivityParms(oBundle);
		oBundle.putInt(PARMS_ID, oParms.ParmID());
		return oParms;
	}

	public static ActivityParms GetParms(Fragment oFragment)
	{
		int iParmID = oFragment.getArguments().getInt(PARMS_ID, -1);
		return ActivityParms.GetParms(iParmID);
	}
	
	
	
	protected void OnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

	}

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

	protected boolean OnBackPressed()
	{
		return false;
	}

	protected boolean OnKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// A true return from the hook consumes the key; otherwise the default key handling runs.
		return OnKeyDown(keyCode, event) ? true : super.onKeyDown(keyCode, event);
	}

	public void OnConfigurationChanged(Configuration newConfig)
	{

	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onCreate");

		super.onCreate(savedInstanceState);
		try
		{
			// Registers in ActivityUtil's static registry, so ActivityExists, ActivitiesVisible
			// and ExitAllActivities also cover these activities.
			ActivityUtil.AddActivity(sActivityName, this);
			ApplyOrientation();
			OnCreate(savedInstanceState);
		}
		catch (Throwable t)
		{
			// Only logged; the activity keeps running after a failed OnCreate.
			Util_Log.LogError(sActivityName + ": onCreate CRASHED (" + t.getMessage() + ")");
		}
	}

	@Override
	public final void onStart()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onStart");

		super.onStart();
		if (ActivityUtil.USE_ANALYITCS)
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

		try
		{
			OnStart();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onStart CRASHED");
		}
	}

	@Override
	public final void onResume()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onResume");

		super.onResume();

		try
		{
			ActivityUtil.AddActivityVisible(sActivityName, this);
			OnResume();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sActivityName + ": onResume CRASHED: " + t.getMessage());
		}
	}

	@Override
	public final void onPause()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onPause");

		super.onPause();

		try
		{
			ActivityUtil.RemoveActivityVisible(sActivityName);
			OnPause();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onPause CRASHED");
		}
	}

	@Override
	public final void onStop()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onStop");

		super.onStop();
		if (ActivityUtil.USE_ANALYITCS)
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

	/**
	 * Not final, and the hook runs before super.onDestroy, so OnDestroy still runs ahead of the
	 * framework's own destroy work.
	 */
	@Override
	public void onDestroy()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onDestroy");

		try
		{
			ActivityUtil.RemoveActivity(sActivityName);
			OnDestroy();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onDestroy CRASHED");
		}
		super.onDestroy();
	}

	@Override
	public final void onBackPressed()
	{
		if (bShowCalls)
			Util_Log.Log(sActivityName + ": onBackPressed");

		// True from the hook skips the default back handling; a throwing hook leaves it false.
		boolean bSkipSuper = false;

		try
		{
			bSkipSuper = OnBackPressed();
		}
		catch (Throwable e)
		{
			Util_Log.LogError(sActivityName + ": onBackPressed CRASHED");
		}

		if (!bSkipSuper)
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// No try/catch here, so an exception from OnConfigurationChanged propagates, and nothing
		// is logged for this callback.
		OnConfigurationChanged(newConfig);
	}
	
	////////////////////////////////////////////////////////////////////////////
	public String GetStringFromResID(int iResID)
	{
		return getResources().getString(iResID);
	}
}
