package com.bellara.Util;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment counterpart of FragmentActivityUtil. Subclasses override the capitalised hooks; the
 * framework callbacks run them inside a catch-all that logs. The tab hooks, OnBackPressed,
 * OnKeyDown and OnConfigurationChanged are called by FragmentActivity_TabMaster.
 */
public class FragmentUtil extends Fragment
{
	private String	sFragmentName	= "";

	public FragmentUtil()
	{
	}

	/**
	 * Names the fragment in the crash log.
	 */
	public void SetActivity(String sFragmentName)
	{
		this.sFragmentName = sFragmentName;
	}

	////////////////////////////////////////////////////////////////////////////
	protected View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return null;
	}

	protected void OnStart()
	{

	}

	protected void OnResume()
	{

	}

	protected void OnPause()
	{

	}

	protected void OnStop()
	{

	}

	protected void OnTabReturn()
	{

	}

	protected void OnTabLeave()
	{

	}

	protected void OnUserRefresh()
	{

	}

	/**
	 * Return true to consume back; false lets the tab pop its own stack.
	 */
	protected boolean OnBackPressed()
	{
		return false;
	}

	protected boolean OnKeyDown(int keyCode, KeyEvent event)
	{
		return false;
	}

	protected void OnConfigurationChanged(Configuration newConfig)
	{

	}

	////////////////////////////////////////////////////////////////////////////
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		try
		{
			return OnCreateView(inflater, container, savedInstanceState);
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sFragmentName + ": onCreateView CRASHED (" + t.getMessage() + ")");
			return null;
		}
	}

	@Override
	public final void onStart()
	{
		super.onStart();
		try
		{
			OnStart();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sFragmentName + ": onStart CRASHED");
		}
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		try
		{
			OnResume();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sFragmentName + ": onResume CRASHED: " + t.getMessage());
		}
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		try
		{
			OnPause();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sFragmentName + ": onPause CRASHED");
		}
	}

	@Override
	public final void onStop()
	{
		super.onStop();
		try
		{
			OnStop();
		}
		catch (Throwable t)
		{
			Util_Log.LogError(sFragmentName + ": onStop CRASHED");
		}
	}
}
