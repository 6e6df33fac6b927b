/*
 * Names the three menu sections with the fixed values 0, 1 and 2. FromInt maps a stored value back
 * to its constant and returns null for any other number, so callers must check for null.
 */
package com.melvilor.talktome.Enum;

public enum Enum_Menu
{
    MSGS(0),
    CONTACTS(1),
    GROUPS(2);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_Menu(int iValue)
    {
        this.iValue = iValue;
    }

    public static Enum_Menu FromInt(int value)
    {
        for (Enum_Menu iValue : Enum_Menu.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
