/*
 * Declares a Runnable whose run method does nothing.
 */
package com.melvilor.talktome.Util;

public class AsyncReplUI implements Runnable
{

  @Override
  public void run()
  {
  }
}
