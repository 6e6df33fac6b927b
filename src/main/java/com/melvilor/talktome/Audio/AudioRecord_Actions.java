/*
 * Callbacks the recording task uses to report each block, the stop and errors to the recording
 * screen.
 */
package com.melvilor.talktome.Audio;

public interface AudioRecord_Actions {
	void AudioRecord_BlockRecorded(int iBlockNum);
	void AudioRecord_Stopped();
	void AudioRecord_Error(String oError);
}
