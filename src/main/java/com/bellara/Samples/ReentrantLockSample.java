package com.bellara.Samples;

import java.util.concurrent.locks.ReentrantLock;

// locks can be obtained multiple times but must be unlocked the same number of times
public class ReentrantLockSample
{
	/**
	 * The lock belongs to each instance, so separate ReentrantLockSample objects never block each
	 * other.
	 */
	private final ReentrantLock	oSampleLock	= new ReentrantLock();

	public void Use()
	{
		// Each lock() is released before the next one, so the hold count is back to zero after
		// each pair.
		oSampleLock.lock();
		oSampleLock.unlock();

		oSampleLock.lock();
		oSampleLock.unlock();

		// lock can be obtained multiple times, but must be released
		// the same number of times
	}

}
