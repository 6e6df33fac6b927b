package com.bellara.Util;

/**
 * Progress of a transfer.
 */
public interface Util_HttpStatus_Actions
{
	void Util_HttpStatus_Actions_Status(int iPercent);
}
