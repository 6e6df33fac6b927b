/*
 * Reads the error text and then the server's current time, both unconditionally.
 */
package com.melvilor.talktome.Web;

public class Cmd_DeviceUpdateGCMRegID_Response extends Cmd_Response {
    public long dtNowServer;

    protected void Restore() {
        sError = GetString();
        dtNowServer = GetLong();
    }
}
