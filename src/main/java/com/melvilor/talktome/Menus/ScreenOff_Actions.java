package com.melvilor.talktome.Menus;

/**
 * Notify of screen events
 */
public interface ScreenOff_Actions
{
  /**
   * Notification from the {@link ScreenOnOffReceiver} that the device screen has
   * been turned off.  The <b>{@link ScreenOnOffReceiver}</b> will not call this
   * class again when the screen goes off unless the device is turned OFF
   * then the device is turned ON (and this is triggered) then the
   * device is turned OFF again.
   */
  void ScreenOff();

  /**
   * Notification from the {@link ScreenOnOffReceiver} that the device screen has
   * been turned on.  The <b>{@link ScreenOnOffReceiver}</b> will not call this
   * class again when the screen goes on unless the device is turned ON
   * then the device is turned OFF (and this is triggered) then the
   * device is turned ON again.
   */
  void ScreenOn();
}
