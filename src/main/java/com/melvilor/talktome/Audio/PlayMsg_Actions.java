/*
 * Callback run when a played message has finished, given its header.
 */
package com.melvilor.talktome.Audio;

import com.melvilor.talktome.DB.RowMsgHeader;

public interface PlayMsg_Actions {
	void PlayMsg_Complete(RowMsgHeader oRowMsgHeader);
}
