package com.melvilor.talktome.Ringtone;

import java.util.ArrayList;

/**
 * Receives the sounds loaded by the ringtone thread.
 */
public interface Dialog_WaitForRingtonesLoaded_Actions
{
	public void Dialog_WaitForRingtonesLoaded_Loaded(ArrayList<RingTone> oaRingTone);
}
