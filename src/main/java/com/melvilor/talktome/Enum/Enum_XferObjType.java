package com.melvilor.talktome.Enum;

public enum Enum_XferObjType
{
    PNG(1),
    MP4(2);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_XferObjType(int iValue)
    {
        this.iValue = iValue;
    }

    /**
     * Lookup is by number. An unknown value returns null, and existing numbers must not change.
     */
    public static Enum_XferObjType FromInt(int value)
    {
        for (Enum_XferObjType iValue : Enum_XferObjType.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
