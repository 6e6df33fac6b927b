/*
 * Records whether use is free, paid or promotional as the stored numbers 0, 1 and 2. FromInt
 * returns null for any other number.
 */
package com.melvilor.talktome.Enum;

public enum Enum_PaidFor
{
    FREE(0),
    PAID(1),
    PROMOTION(2);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_PaidFor(int iValue)
    {
        this.iValue = iValue;
    }

    public static Enum_PaidFor FromInt(int value)
    {
        for (Enum_PaidFor iValue : Enum_PaidFor.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
