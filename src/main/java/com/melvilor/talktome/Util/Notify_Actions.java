/*
 * Callbacks through which Notify reports received and locally created messages.
 */
package com.melvilor.talktome.Util;

import com.melvilor.talktome.DB.RowMsgHeader;

public interface Notify_Actions {
    void NotifyActions_MessageReceived(RowMsgHeader oRowMsgHeader);
    void NotifyActions_LocalMessageCreated(RowMsgHeader oRowMsgHeader);
}
