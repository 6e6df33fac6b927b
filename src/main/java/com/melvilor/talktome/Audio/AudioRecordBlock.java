/*
 * One recorded block: a 16-bit sample buffer, a sample count and a block number.
 */
package com.melvilor.talktome.Audio;

public class AudioRecordBlock {
	short[] saSamples;
	int iSamples;
	int iBlockNum;
}
