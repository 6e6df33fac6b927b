package com.melvilor.talktome.Enum;

public enum Enum_XferObjSrc
{
    RAM(1),
    DISK(2);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_XferObjSrc(int iValue)
    {
        this.iValue = iValue;
    }

    /**
     * An unknown value returns null, so the caller must check before use.
     */
    public static Enum_XferObjSrc FromInt(int value)
    {
        for (Enum_XferObjSrc iValue : Enum_XferObjSrc.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
