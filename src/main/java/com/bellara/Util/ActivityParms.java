package com.bellara.Util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parameters handed to an activity or fragment in memory. Each instance is registered under a
 * unique ID, which travels in the intent or the fragment arguments. GetParm returns the
 * parameters in the order they were added; null is a valid parameter.
 */
public class ActivityParms
{
	/**
	 * Entries are kept, so a recreated activity still finds its parameters.
	 */
	private static final ConcurrentHashMap<Integer, ActivityParms>	oaParms	= new ConcurrentHashMap<Integer, ActivityParms>();

	private final int					iParmID;
	private final ArrayList<Object>	oaParm	= new ArrayList<Object>();
	private int						iNext	= 0;

	public ActivityParms()
	{
		iParmID = Util.UniqueID();
		oaParms.put(iParmID, this);
	}

	/**
	 * The caller puts ParmID() into the bundle, which becomes the fragment's arguments.
	 */
	public ActivityParms(Bundle oBundle)
	{
		this();
	}

	public int ParmID()
	{
		return iParmID;
	}

	/**
	 * Reading starts again from the first parameter. An unknown ID gives null.
	 */
	public static ActivityParms GetParms(int iParmID)
	{
		ActivityParms oParms = oaParms.get(iParmID);

		if (oParms != null)
			oParms.Reset();
		return oParms;
	}

	public synchronized void AddParm(Object oParm)
	{
		oaParm.add(oParm);
	}

	/**
	 * The next parameter in the order added.
	 */
	public synchronized Object GetParm()
	{
		return oaParm.get(iNext++);
	}

	public synchronized void Reset()
	{
		iNext = 0;
	}
}
