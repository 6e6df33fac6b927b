/*
 * Offers three shake-sensitivity choices as static spinner rows shared by all instances and
 * returned through SpinnerList. The Context constructor also runs SetupResources on the base.
 */
package com.melvilor.talktome.Enum;

import android.content.Context;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;

import java.util.ArrayList;

public class Enum_ShakeThreshold extends GSoftSpinnerEnum
{
    private static final ArrayList<GSoftSpinnerEnum> oaSpinnerParm = new ArrayList<GSoftSpinnerEnum>();

    private static final SpinnerRowText oTVRow = new SpinnerRowText();

    /**
     * The number given to AddParm here is a chosen level, 2, 4 or 12, not the row order 0, 1, 2
     * used by the other spinner lists. So a row's number and its place in the list differ:
     * SHAKE_HIGH is numbered 12 but sits third.
     */
    public static GSoftSpinnerEnum SHAKE_EASY = AddParm(oaSpinnerParm, 2, R.string.ENUM_SHAKETHRESHOLD_LOW, oTVRow);
    public static GSoftSpinnerEnum SHAKE_MEDIUM = AddParm(oaSpinnerParm, 4, R.string.ENUM_SHAKETHRESHOLD_MED, oTVRow);
    public static GSoftSpinnerEnum SHAKE_HIGH = AddParm(oaSpinnerParm, 12, R.string.ENUM_SHAKETHRESHOLD_HIGH, oTVRow);

    public Enum_ShakeThreshold()
    {
    }

    public Enum_ShakeThreshold(Context oContext)
    {
        SetupResources(oContext);
    }

    public int SeparatorHeight()
    {
        return 20;
    }

    public int SeparatorColor()
    {
        return Const.COLOR_BLACK;
    }

    public ArrayList<GSoftSpinnerEnum> SpinnerList()
    {
        return oaSpinnerParm;
    }
 }
