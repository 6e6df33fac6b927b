/*
 * Tags each field in a transfer with a one-byte type code. Each constant also says whether a
 * length goes with the field and what the Len value holds: 4 for STRING, 7 for DATA, and 0 for
 * DONE, which ends the data. FromInt returns null for an unknown code.
 */
package com.melvilor.talktome.Enum;

public enum Enum_XferDataType
{
    STRING(1, true, 4),
    DATA(2, true, 7),
    BOOL(3, false, 1),
    INT(4, true, 2),
    LONG(5, true, 2),
    DOUBLE(6, true, 2),
    DONE(9, false, 0);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private boolean bSendLen;
    public boolean SendLen()
    {
        return bSendLen;
    }

    private int iLenLen;
    public int Len()
    {
        return iLenLen;
    }

    /**
     * Gives the code as a single byte. Every value here is below 128, so the byte cast keeps it
     * unchanged.
     */
    public byte[] ToByte()
    {
        byte[] baData = new byte[1];
        baData[0] = (byte)iValue;
        return baData;
    }
    private Enum_XferDataType(int iValue, boolean bSendLen, int iLenLen)
    {
        this.iValue = iValue;
        this.bSendLen = bSendLen;
        this.iLenLen = iLenLen;
    }

    public static Enum_XferDataType FromInt(int value)
    {
        for (Enum_XferDataType iValue : Enum_XferDataType.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
