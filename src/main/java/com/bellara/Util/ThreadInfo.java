package com.bellara.Util;

/**
 * An entry of ThreadUtil's list of running threads.
 */
public class ThreadInfo
{
	public final int		ID;
	public final String	Name;

	public ThreadInfo(int iID, String sName, Thread oThread)
	{
		ID = iID;
		Name = sName;
	}
}
