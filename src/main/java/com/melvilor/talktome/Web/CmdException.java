/*
 * Carries a string error code as a throwable; the constructor sets the code, and it can be read or
 * replaced afterwards.
 */
package com.melvilor.talktome.Web;

public class CmdException extends java.lang.Throwable {
	private static final long serialVersionUID = 1L;
    private String sErrorCode;

    public CmdException(String sErrorCode) {
        setsErrorCode(sErrorCode);
    }

	public String getsErrorCode() {
		return sErrorCode;
	}

	public void setsErrorCode(String sErrorCode) {
		this.sErrorCode = sErrorCode;
	}
}
