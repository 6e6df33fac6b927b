/*
 * Limits a polling loop by time. The first Wait returns true at once without sleeping; each later
 * call sleeps iCheckEveryMs and adds it to iWaited until the maximum is reached. For example,
 * Timeout(2, 0.5f) gives five true results at about 0, 500, 1000, 1500 and 2000 ms, then false.
 */
package com.bellara.Util;

public class Timeout 
{
    private final int       iMaxTimeMs;
    private       int       iWaited;
    private final int       iCheckEveryMs;
    private       boolean   bFirstTime = true;

    public Timeout(int iMaxTimeInSeconds, float fCheckEverySeconds)
    {
        iMaxTimeMs    = (iMaxTimeInSeconds * 1000);
        // The interval is truncated to whole milliseconds, so 0.0004 seconds becomes 0 and Wait
        // would not sleep at all.
        iCheckEveryMs = ((int) (fCheckEverySeconds * 1000));
        iWaited       = 0;
    }



    public boolean Wait()
    {
        // classic process is:
        
        //      Timeout oTimeout = new Timeout(120, 1.0f);
        //
        //      while(oTimeout.Wait())
        //      {
        //          if (REALY DONE)
        //              break;
        //      }
        
        
        boolean bContinue = true;

        if (bFirstTime)
        {
            bFirstTime = false;
        }
        else
        {
            if (iWaited < iMaxTimeMs)
            {
                // The check comes before the sleep, so the total can pass the maximum by up to one
                // interval when the interval does not divide it evenly.
                Util.Sleep(iCheckEveryMs);
                iWaited += iCheckEveryMs;
            }
            else
                bContinue = false;
        }
        return (bContinue);
    }
}
