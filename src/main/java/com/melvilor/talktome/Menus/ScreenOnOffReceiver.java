package com.melvilor.talktome.Menus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bellara.Util.Util_Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/*
Receives the SCREEN_OFF / SCREEN_ON broadcasts from Android and notifies the
registered listeners.
 */

public class ScreenOnOffReceiver extends BroadcastReceiver
{
  // Set while the screen is off.
  private static AtomicBoolean                       bDeviceBlack      = new AtomicBoolean(false);
  /**
   * Static and unsynchronised. Adding or removing from inside a ScreenOff or ScreenOn callback
   * throws ConcurrentModificationException, and notification order is unspecified.
   */
  private static HashMap<String, ScreenOff_Actions>  oaScreenOff       = new HashMap<>();

  public static boolean DeviceBlack()
  {
    return bDeviceBlack.get();
  }

  //============================================================================
  public static void AddScreenNotification(String sKey, ScreenOff_Actions oScreenOff_Actions)
  {
    // Reusing a key replaces the earlier listener.
    oaScreenOff.put(sKey, oScreenOff_Actions);
  }

  //============================================================================
  public static void RemoveScreenNotification(String sKey)
  {
    // An unknown key is ignored.
    oaScreenOff.remove(sKey);
  }

  //============================================================================
  private void Show()
  {
    Util_Log.LogError("Show Screen Receiver");
    Set<Map.Entry<String, ScreenOff_Actions>> entrySet  = oaScreenOff.entrySet();
    Iterator<Map.Entry<String, ScreenOff_Actions>> oIter = entrySet.iterator();
    while (oIter.hasNext())
    {
      String sWhere = oIter.next().getKey();
      Util_Log.LogError(sWhere);
    }
    Util_Log.LogError("--------------------");
  }


  /**
   * Called when the BroadcastReceiver is receiving an Intent broadcast.
   *
   * @param context The Context in which the receiver is running.
   * @param intent  The Intent being received.
   */
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Any other action is ignored.
    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
    {
      // Only notify when the screen was on before.
      if (! bDeviceBlack.getAndSet(true))
      {
        Set<Map.Entry<String, ScreenOff_Actions>> entrySet  = oaScreenOff.entrySet();
        Iterator<Map.Entry<String, ScreenOff_Actions>> oIter = entrySet.iterator();
        while (oIter.hasNext())
        {
          ScreenOff_Actions oScreenOff_Actions = oIter.next().getValue();
          // Each listener's failure is swallowed so the remaining listeners are still notified.
          try
          {
            oScreenOff_Actions.ScreenOff();
          }
          catch (Throwable caught) {}
        }
      }
    }
    //------------------------------------------------------------------------
    else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
    {
      // Only notify when the screen was off before.
      if (bDeviceBlack.getAndSet(false))
      {
        Set<Map.Entry<String, ScreenOff_Actions>> entrySet  = oaScreenOff.entrySet();
        Iterator<Map.Entry<String, ScreenOff_Actions>> oIter = entrySet.iterator();
        while (oIter.hasNext())
        {
          ScreenOff_Actions oScreenOff_Actions = oIter.next().getValue();
          try
          {
            oScreenOff_Actions.ScreenOn();
          }
          catch (Throwable caught) {}
        }
      }
    }
  }
}
