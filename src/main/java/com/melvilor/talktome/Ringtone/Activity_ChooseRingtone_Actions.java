package com.melvilor.talktome.Ringtone;

/**
 * Receives the sound chosen on the ringtone screen.
 */
public interface Activity_ChooseRingtone_Actions
{
	public void Activity_ChooseRingtone_Set(RingTone oRingTone);
}
