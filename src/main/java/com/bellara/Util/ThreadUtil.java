package com.bellara.Util;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Subclasses override DoInBackground. Each Start registers an entry in the static list, and End
 * removes it when the run finishes.
 */
public class ThreadUtil 
{
    // Internal variables
    //
    private final AtomicBoolean  bDone              = new AtomicBoolean(false);
    private final String         sThreadName;
    private       Thread         oThread;

    // Globals
    // 
    private static final boolean                        bSilent          = true;
    /**
     * This map is shared by all instances, so it is a concurrent one. Start adds entries from the
     * caller's thread, and End removes them from the worker.
     */
    @SuppressLint("UseSparseArrays")
    private static       ConcurrentHashMap<Integer, ThreadInfo>   oThreadList      = new ConcurrentHashMap<>();



    public ThreadUtil(String sThreadName)
    {
        this.sThreadName = sThreadName;
    }



    /**
     * Kill only sets the interrupt flag, so DoInBackground must check for it. Before Start,
     * oThread is null and the error is swallowed.
     */
    public void Kill()
    {
        try
        {
            oThread.interrupt();
        }
        catch (Throwable e)
        {
            // Ignore
        }
    }


    public boolean Done()
    {
        return (bDone.get());
    }



    /**
     * This polls every 100 ms, so 3 seconds means 30 checks. Zero or less returns false without
     * checking.
     */
    public boolean WaitForDone(int iMaxSeconds)
    {
        boolean bResult = false;
        int iLoops = iMaxSeconds * 10;

        for(int iTenths = 0; iTenths < iLoops; iTenths++)
        {
            if (bDone.get())
            {
                bResult = true;
                break;
            }
            Util.Sleep(100);
        }
        return (bResult);
    }



    /**
     * This blocks with no limit, checking once a second.
     */
    public ThreadUtil WaitForDone()
    {
        while (!bDone.get())
        {
            Util.Sleep(1000);
        }
        return (this);
    }



    public static int AddThread(int iID, String sThreadName, Thread oThread)
    {
        ThreadInfo oThreadInfo = new ThreadInfo(iID, sThreadName, oThread);
        oThreadList.put(oThreadInfo.ID, oThreadInfo);

        return (iID);
    }



    // Static method to register a named entry without a thread
    //
    public static int AddThread(String sThreadName)
    {
        // An entry with no thread stays listed until End is called with the returned ID.
        return(AddThread(Util.UniqueID(), sThreadName, null));
    }



    /**
     * DoInBackground runs on the UI thread here. The ID is never registered, so End finds
     * nothing.
     */
    public int StartOnUIThread(Activity oActivity)
    {
        int iUniqueID = Util.UniqueID();

        bDone.set(false);

        Runnable oRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    DoInBackground();
                }
                catch(Throwable t)
                {
                    Util_Log.LogError("ThreadUtil: DoInBackground Error: " + t.getMessage());
                }

                // Always do any end stuff
                //
                End(iUniqueID);

                // If this is your way of telling the calling fragment is done
                //
                bDone.set(true);
            }
        };

        oActivity.runOnUiThread(oRunnable);
        return(iUniqueID);
    }



    public int Start(int iPriority)
    {
        int iUniqueID = Util.UniqueID();

        // This is reset so that waiters on a restarted instance wait for the new run.
        bDone.set(false);

        Runnable oRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // End and bDone run even when DoInBackground throws. bDone is set last, so a
                // waiter sees the entry already removed.
                try
                {
                    DoInBackground();
                }
                catch (Throwable t)
                {
                    Util_Log.LogError("ThreadUtil: " + sThreadName + ": " +  t.getMessage());
                }

                // Always do any end stuff
                //
                End(iUniqueID);

                // If this is your way of telling the calling fragment is done
                //
                bDone.set(true);
            }
        };

        // The thread is registered before start so that End in the worker always finds its entry.
        oThread = new Thread(oRunnable);

        // Add it and keep it.
        //
        AddThread(iUniqueID, sThreadName, oThread);

        // Start it off
        //
        oThread.start();
        oThread.setPriority(iPriority);

        // Return iUniqueID in case for later
        //
        return(iUniqueID);
    }



    public int Start()
    {
        return(Start(Thread.NORM_PRIORITY));
    }


    /**
     * Unknown IDs are ignored, so a second End for the same ID does nothing.
     */
    public static void End(int iThreadID)
    {
        ThreadInfo oThreadInfo = oThreadList.get(iThreadID);

        if (oThreadInfo != null)
        {
            String sName = oThreadInfo.Name;

            oThreadList.remove(iThreadID);

            if (!bSilent)
                Util_Log.LogError("Thread " + sName + " with ID #" + iThreadID + " ended...");
        }
    }



    public void DoInBackground()
    {
        // You do your work here AS LONG AS you do NOT touch the UI thread
        // However, instead we can run our code on the UI thread.
        //
    }



    // Static method to show currently active Threads
    //
    public static void ShowActive()
    {
        Set     oSet;
        Iterator oIt;

        Util_Log.LogError("Active Threads Start");

        oSet = oThreadList.entrySet();
        oIt  = oSet.iterator();

        while (oIt.hasNext())
        {
            Map.Entry     oMe          = (Map.Entry) oIt.next();
            ThreadInfo    oThreadInfo  = (ThreadInfo) oMe.getValue();

            Util_Log.Log("Thread " + oThreadInfo.ID + ": " + oThreadInfo.Name);
        }

        Util_Log.LogError("Active Threads End");
    }
}
