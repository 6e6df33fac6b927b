package com.bellara.Util;

import java.util.concurrent.Semaphore;

/**
 * Counting semaphore: each Release adds one permit, each Get waits for one.
 */
public class Util_Semaphore
{
	private final Semaphore	oSemaphore;

	public Util_Semaphore(int iPermits)
	{
		oSemaphore = new Semaphore(iPermits);
	}

	/**
	 * Blocks until a permit is free. Interrupts do not end the wait.
	 */
	public void Get()
	{
		oSemaphore.acquireUninterruptibly();
	}

	public void Release()
	{
		oSemaphore.release();
	}
}
