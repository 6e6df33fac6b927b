/*
 * Lists three commands, valued 0 to 2, for how a playback request treats a message that is already
 * playing. FromInt maps a number back to its command and returns null when none matches.
 */
package com.melvilor.talktome.Enum;

public enum Enum_PlayMsgCmd
{
    START_AND_REPLACE_OTHER(0),
    START_AND_STOP_SAME(1),
    DO_NOTHING_IF_RUNNING(2);

    private final int iValue;
    public int Value()
    {
        return iValue;
    }

    private Enum_PlayMsgCmd(int iValue)
    {
        this.iValue = iValue;
    }

    public static Enum_PlayMsgCmd FromInt(int value)
    {
        for (Enum_PlayMsgCmd iValue : Enum_PlayMsgCmd.values())
        {
            if (iValue.Value() == value)
            {
                return iValue;
            }
        }
        return null;
    }
}
