/*
 * A spinner row object that also holds a vibration pattern, so a chosen row can play its pattern
 * on the device's vibrator.
 */
package com.melvilor.talktome.Enum;

import android.content.Context;
import android.os.Vibrator;

import com.bellara.GSoftSpinner.GSoftSpinnerBuildRow;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;

import java.util.ArrayList;

public class GSoftSpinnerEnum_VibrateType extends GSoftSpinnerEnum
{
    public long [] oVibratePattern;

    public static GSoftSpinnerEnum AddParm(ArrayList<GSoftSpinnerEnum> oaSpinnerParm, int iParmNum, int iResID, GSoftSpinnerBuildRow oGSoftSpinnerBuildRow, long [] oVibratePattern)
    {
        GSoftSpinnerEnum oGSoftSpinnerEnum = new GSoftSpinnerEnum_VibrateType();
        // Set fills the base row data with an empty extra string, and then the pattern is stored
        // on the new object. The cast is valid because the object was created as this subclass
        // just above.
        oGSoftSpinnerEnum.Set(iParmNum, iResID, "", false, oGSoftSpinnerBuildRow);
        ((GSoftSpinnerEnum_VibrateType)oGSoftSpinnerEnum).oVibratePattern = oVibratePattern;
        oaSpinnerParm.add(oGSoftSpinnerEnum);
        return oGSoftSpinnerEnum;
    }

    public GSoftSpinnerEnum_VibrateType()
    {
        super();
    }

    public void Vibrate(Context oActivity)
    {
        Vibrator oVibrator = (Vibrator)oActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once instead of looping it.
        oVibrator.vibrate(oVibratePattern, -1);
    }
}
