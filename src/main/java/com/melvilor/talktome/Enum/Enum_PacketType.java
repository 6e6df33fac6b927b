/*
 * Tags packets with a numeric type from 1 to 4. FromInt reads a received number back into its
 * constant and returns null for any value not listed, including 0.
 */
package com.melvilor.talktome.Enum;

public enum Enum_PacketType
{
    USER_DENIED(1),
    IMAGE(2),
    KEEPALIVE(3),
    DONE(4);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_PacketType(int iValue)
    {
        this.iValue = iValue;
    }

    public static Enum_PacketType FromInt(int value)
    {
        for (Enum_PacketType iValue : Enum_PacketType.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
