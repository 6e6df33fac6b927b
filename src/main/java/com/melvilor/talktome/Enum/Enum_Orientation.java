/*
 * Defines the screen-orientation choices for a spinner as static rows, each labelled by a string
 * resource. Every instance returns the same static list from SpinnerList, so creating more
 * instances never adds rows. The Context constructor also calls SetupResources on the GSoftSpinner
 * base.
 */
package com.melvilor.talktome.Enum;

import android.content.Context;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;

import java.util.ArrayList;

public class Enum_Orientation extends GSoftSpinnerEnum
{
    private static final ArrayList<GSoftSpinnerEnum> oaSpinnerParm = new ArrayList<GSoftSpinnerEnum>();

    private static final SpinnerRowText oTVRow = new SpinnerRowText();

    /**
     * Static initializers run from top to bottom, so the post-increment numbers the rows
     * LOCK_WHERE_STARTED 0, PORTRAIT 1, and so on up to LANDSCAPE_REVERSE 4, leaving iParm at 5.
     * The list field must stay declared above these rows so it exists when AddParm runs.
     */
    public static int iParm = 0;
    public static GSoftSpinnerEnum LOCK_WHERE_STARTED = AddParm(oaSpinnerParm, iParm++, R.string.TR130_ENUM_ORIENTATION_LOCK_WHERE_STARTED, oTVRow);
    public static GSoftSpinnerEnum PORTRAIT = AddParm(oaSpinnerParm, iParm++, R.string.TR130_ENUM_ORIENTATION_PORTRAIT, oTVRow);
    public static GSoftSpinnerEnum PORTRAIT_UPSIDE_DOWN = AddParm(oaSpinnerParm, iParm++, R.string.TR130_ENUM_ORIENTATION_PORTRAIT_UPSIDE_DOWN, oTVRow);
    public static GSoftSpinnerEnum LANDSCAPE = AddParm(oaSpinnerParm, iParm++, R.string.TR130_ENUM_ORIENTATION_LANDSCAPE, oTVRow);
    public static GSoftSpinnerEnum LANDSCAPE_REVERSE = AddParm(oaSpinnerParm, iParm++, R.string.TR130_ENUM_ORIENTATION_LANDSCAPE_REVERSE, oTVRow);

    public Enum_Orientation()
    {
    }

    public Enum_Orientation(Context oContext)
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
