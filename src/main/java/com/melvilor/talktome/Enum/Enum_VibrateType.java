/*
 * Defines four vibration choices as static spinner rows. They are built through
 * GSoftSpinnerEnum_VibrateType.AddParm, so each row object also carries the pattern to play and
 * can be cast back to vibrate. All instances share the one static list returned by SpinnerList.
 */
package com.melvilor.talktome.Enum;

import android.content.Context;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;

import java.util.ArrayList;

public class Enum_VibrateType extends GSoftSpinnerEnum
{
    private static final ArrayList<GSoftSpinnerEnum> oaSpinnerParm = new ArrayList<GSoftSpinnerEnum>();

    private static final SpinnerRowText oTVRow = new SpinnerRowText();

    /**
     * Each pattern alternates off and on times in milliseconds, starting with a zero delay. {0,
     * 100, 100, 100, 100, 100} gives three 100 ms pulses with 100 ms gaps, {0, 200, 200, 200}
     * gives two, and {0, 600} gives one long pulse.
     */
    public static GSoftSpinnerEnum VIBRATE_SHORT_THREE = GSoftSpinnerEnum_VibrateType.AddParm(oaSpinnerParm, 0, R.string.VIBRATE_SHORT_THREE, oTVRow, new long[]{0, 100, 100, 100, 100, 100});
    public static GSoftSpinnerEnum VIBRATE_SHORT_TWO = GSoftSpinnerEnum_VibrateType.AddParm(oaSpinnerParm, 1, R.string.VIBRATE_SHORT_TWO, oTVRow, new long[] {0, 200, 200, 200});
    public static GSoftSpinnerEnum VIBRATE_SHORT_ONE = GSoftSpinnerEnum_VibrateType.AddParm(oaSpinnerParm, 2, R.string.VIBRATE_SHORT_ONE, oTVRow, new long[] {0, 200});
    public static GSoftSpinnerEnum VIBRATE_LONG_ONE = GSoftSpinnerEnum_VibrateType.AddParm(oaSpinnerParm, 3, R.string.VIBRATE_LONG_ONE, oTVRow, new long[] {0, 600});

    public Enum_VibrateType()
    {
    }

    public Enum_VibrateType(Context oContext)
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
