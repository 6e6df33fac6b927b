package com.melvilor.talktome.Menus;

/**
 * Callback receiving the display name and code of a found device contact.
 */
public interface LookupDeviceContact_Actions
{
  void LookupDeviceContact_ContactFound(final String sDisplayName, final String sContactCode);
}
