/*
 * Base for the commands: passes the command name to the socket transfer and CmdName, holds each
 * subclass's response, and makes Restore do nothing.
 */
package com.melvilor.talktome.Web;

import com.melvilor.talktome.Xfer.XferDataSocket;

public abstract class Cmd_Base extends XferDataSocket {

    public Cmd_Base(String sCmd) {
        super(sCmd);
        this.sCmd = sCmd;
    }

    protected final String sCmd;
    @Override
    protected String CmdName() {
        return sCmd;
    }

    public Cmd_Response oResponse;

    public boolean bIgnoreError = false;

    @Override
    protected final void Restore() {
        return;
    }
}
