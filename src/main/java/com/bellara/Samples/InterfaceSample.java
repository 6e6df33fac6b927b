/*
 * Declares two callbacks, one with no arguments and one taking a boolean.
 */
package com.bellara.Samples;

public interface InterfaceSample
{
	public abstract void InterfaceSample_Loaded();

	public abstract void InterfaceSample_Final(boolean bValue);
}
