/*
 * Maps the negative integer codes returned by the database layer to named errors, and pairs each
 * one with a string resource ID for the message to show. FromInt turns a received code back into a
 * constant. When no constant matches, it falls back to UNKNOWN_ERROR, so callers never get null.
 * ErrorOccurred treats any negative number as an error, even one with no constant here, and its
 * String overload parses the text first.
 */
package com.melvilor.talktome.Enum;

import com.melvilor.talktome.R;

public enum Enum_DBErrors
{
    TTM_CONNECT_CODE_NOT_FOUND(-80,   R.string.DBERROR_CONNECT_CODE_NOT_FOUND),
    TTM_CONNECT_CODE_IN_USE(-81,   R.string.DBERROR_CONNECT_CODE_IN_USE),
    TTM_BLOCK_NOT_READY(-82,   R.string.DBERROR_BLOCK_NOT_READY),
    TTM_BLOCK_DOES_NOT_EXIST(-83,   R.string.DBERROR_BLOCK_DOES_NOT_EXIST),
    TTM_MESSAGE_NOT_FOUND(-84,   R.string.DBERROR_MESSAGE_NOT_FOUND),
    TTM_UNVALIDATED_CONNECT_CODE_REJECTED(-85,   R.string.DBERROR_CONNECT_CODE_PASSWORD_FAILURE),
    TTM_CONNECT_FROM_PASSWORD_FAILURE(-86,   R.string.TR131_DBERROR_CONNECT_FROM_PASSWORD_FAILURE),
    TTM_RECIPIENT_BLOCKED_ME(-87,   R.string.DBERROR_RECIPIENT_BLOCKED_ME),
    TTM_I_BLOCKED_RECIPIENT(-88,   R.string.DBERROR_I_BLOCKED_RECIPIENT),
    TTM_MESSAGE_CANCELLED(-89,  R.string.DBERROR_MESSAGE_CANCELLED),
    TTM_GROUP_DOES_NOT_EXIST(-90,  R.string.DBERROR_GROUP_DOES_NOT_EXIST),
    TTM_GROUP_PASSWORD_INVALID(-91,  R.string.DBERROR_GROUP_CONNECT_CODE_PASSWORD_FAILURE),
    TTM_EDIT_FRIEND_PASSWORD_INVALID(-92,  R.string.DBERROR_EDIT_FRIEND_PASSWORD_INVALID),
    TTM_EDIT_GROUP_PASSWORD_INVALID(-93,  R.string.DBERROR_EDIT_GROUP_PASSWORD_INVALID),
    TTM_PASSWORD_RECOVERY_NOT_VERIFIED(-94,  R.string.DBERROR_PASSWORD_RECOVERY_NOT_VERIFIED),
    TTM_PASSWORD_RECOVERY_USED(-95,  R.string.DBERROR_PASSWORD_RECOVERY_USED),
    TTM_FREE_TRIAL_EXPIRED(-96,  R.string.DBERROR_FREE_TRIAL_EXPIRED),
    TTM_EMAIL_ADDRESS_INVALID(-97,  R.string.TR131_DBERROR_EMAIL_ADDRESS_INVALID),
    TTM_ONLY_ADMIN_CAN_SEND_MSGS(-98,  R.string.DBERROR_ONLY_ADMIN_CAN_SEND_MSGS),

    /**
     * The two generic codes sit far below the -80 to -98 block, so they stay apart from it. Every
     * code must remain unique, since FromInt returns the first constant that matches.
     */
    SERVER_ERROR(-9998,  R.string.DBERROR_SERVER_ERROR),
    UNKNOWN_ERROR(-9999,  R.string.DBERROR_UNKNOWN);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private final int iStringResID;
    public int StringResID()
    {
        return  iStringResID;
    }

    private Enum_DBErrors(int iValue, int iStringResID)
    {
        this.iValue = iValue;
        this.iStringResID = iStringResID;
    }

    /**
     * Scans values() in order. For example, FromInt(-84) gives TTM_MESSAGE_NOT_FOUND, while
     * FromInt(-50) or FromInt(0) gives UNKNOWN_ERROR.
     */
    public static Enum_DBErrors FromInt(int value)
    {
        for (Enum_DBErrors iValue : Enum_DBErrors.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return UNKNOWN_ERROR;
    }

    /**
     * Any parse failure, such as null, empty or non-numeric text, is swallowed and reports false.
     * So only text that holds a negative integer counts as an error: "-7" gives true and "12"
     * gives false.
     */
    public static boolean ErrorOccurred(String sValue)
    {
        boolean bErrorOccurred = false;

        try
        {
            bErrorOccurred = ErrorOccurred(Integer.parseInt(sValue));
        }
        catch (Throwable oThrown)
        {
        }

        return bErrorOccurred;
    }

    public static boolean ErrorOccurred(int iValue)
    {
        return (iValue < 0);
    }
}
