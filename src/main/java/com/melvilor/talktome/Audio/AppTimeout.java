/*
 * Retry backoff: each error sleeps and then doubles the wait, 1000, 2000 up to 64000 ms over seven
 * errors in a row, and the eighth error ends the process. A success resets the wait to 1000 ms.
 */
package com.melvilor.talktome.Audio;

import com.bellara.Util.Util;

public class AppTimeout {
  final int MAX_WAIT = 64000;
  int iCurrentWait = 1000;
  
	public void AddTimeout() {
		if (iCurrentWait > MAX_WAIT) {
			System.exit(0);
		}
		Util.Sleep(iCurrentWait);
		iCurrentWait = iCurrentWait * 2;    
	}
	
	public void ClearTimeout() {
	  iCurrentWait = 1000;
	}
	
	/**
	 * Returns bError unchanged so a caller can back off and test in one expression.
	 */
	public boolean SetTimeout(boolean bError) {
  	if (bError) {
      AddTimeout();     
    } else {
      ClearTimeout();
    }
    return bError;
	}
}
