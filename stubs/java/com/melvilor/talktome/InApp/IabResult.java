// Stand-in for the in-app-billing helper IabResult (Google Play billing): a response code (0 = OK)
// and its message.
package com.melvilor.talktome.InApp;

public class IabResult
{
    private final int iResponse;
    private final String sMessage;

    IabResult(int iResponse, String sMessage)
    {
        this.iResponse = iResponse;
        this.sMessage = sMessage;
    }

    public boolean isSuccess()
    {
        return iResponse == 0;
    }

    public boolean isFailure()
    {
        return !isSuccess();
    }

    public int getResponse()
    {
        return iResponse;
    }

    public String getMessage()
    {
        return sMessage;
    }
}
