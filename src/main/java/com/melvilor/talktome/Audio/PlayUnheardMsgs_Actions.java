/*
 * Callbacks reporting each unheard message as it plays, then completion.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.DB.RowMsgHeader;

public interface PlayUnheardMsgs_Actions {
	void PlayUnheardMsgs_Done();

	void PlayUnheardMsgs_Playing(RowMsgHeader oRowMsgHeader);
}
