package com.bellara.Enum;

/**
 * A settings key. AddParm hands out 0, 1, 2, ... in call order, so the keys stay the same from run
 * to run as long as the callers keep their order.
 */
public class Enum_ConfigParm
{
	private static int iNextParm = 0;
	private final int iParm;

	private Enum_ConfigParm(int _iParm)
	{
		iParm = _iParm;
	}

	public static synchronized Enum_ConfigParm AddParm()
	{
		return new Enum_ConfigParm(iNextParm++);
	}

	public int Value()
	{
		return iParm;
	}
}
