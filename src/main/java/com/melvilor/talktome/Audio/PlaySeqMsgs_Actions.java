/*
 * Sequence callbacks: one as each message starts, one when all finish.
 */
package com.melvilor.talktome.Audio;

public interface PlaySeqMsgs_Actions {
	void PlaySeqMsgs_Done();

	void PlaySeqMsgs_MsgStart(OnePlayMsg oOneMsg);
}
