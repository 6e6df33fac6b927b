/*
 * Gives feedback for recording events. When TalkToMe speech is enabled, each static method speaks
 * a resource string or the given message; otherwise it vibrates through the system vibrator.
 * Cancel and error give one 200 ms buzz, and send gives two 100 ms buzzes.
 */
package com.melvilor.talktome.Util;

import android.content.Context;
import android.os.Vibrator;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;

// =================================================================================================
public class AppSounds
{
public boolean bSilent;

// -------------------------------------------------------------------------------------------------
public AppSounds()
{
  bSilent = true;
}

public static void StartRecording(String sContactName, TTSActions oTTSActions)
{
  Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_SPEAK_TO) + " " + sContactName, oTTSActions);
}

public static void StopRecordingAndCancel(TTSActions oTTSActions)
{
  if (Application_TalkToMe.TalkToMeEnabled())
  {
    Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_CANCELLED), oTTSActions, true);
  }
  else
  {
    Vibrator oVibrator = (Vibrator)Const.oContext.getSystemService(Context.VIBRATOR_SERVICE);
    // The pattern starts at once and vibrates for 200 ms; -1 means it plays once without
    // repeating.
    long[] oPattern = {0, 200};
    oVibrator.vibrate(oPattern, -1);
  }
}

public static void StopRecordingAndSend(TTSActions oTTSActions)
{
  if (Application_TalkToMe.TalkToMeEnabled())
  {
    Application_TalkToMe.Speak(Const.ResourceString(R.string.TALK_SENT), oTTSActions, true);
  }
  else
  {
    Vibrator oVibrator = (Vibrator)Const.oContext.getSystemService(Context.VIBRATOR_SERVICE);
    // Off 0 ms, on 100, off 100, on 100: two short pulses.
    long[] oPattern = {0, 100, 100, 100};
    oVibrator.vibrate(oPattern, -1);
  }
}

public static void RecordingError(String sError)
{
  if (Application_TalkToMe.TalkToMeEnabled())
  {
    Application_TalkToMe.Speak(sError, null);
  }
  else
  {
    Vibrator oVibrator = (Vibrator)Const.oContext.getSystemService(Context.VIBRATOR_SERVICE);
    long[] oPattern = {0, 200};
    oVibrator.vibrate(oPattern, -1);
  }
}
}
