package com.melvilor.talktome.Menus;

/**
 * Callback receiving the code and display name of a found device contact.
 */
public interface LookupDeviceContact_Actions
{
  void LookupDeviceContact_ContactFound(final String sContactCode, final String sDisplayName);
}
