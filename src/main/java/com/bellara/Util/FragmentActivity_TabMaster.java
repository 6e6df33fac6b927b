/*
 * Hosts one fragment per tab, each in its own FrameLayout, while the TabHost itself only shows
 * empty placeholder views. Subclasses override AddTabs and call AddOneTab, which registers a
 * TabInfo under the tag "TabN" used by the TabHost, the fragment manager and oHashTabInfo alike.
 * onTabChanged creates or reattaches the selected tab's fragment and shows only that tab's frame.
 * Each TabInfo keeps its own stack of pushed fragments, which the back key pops. InitialiseTabHost
 * must run in this order: fill frame IDs, AddTabs, show Tab0 directly, then install the change
 * listener.
 */
package com.bellara.Util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.bellara.wyvc.util.R;

import java.util.HashMap;
import java.util.Stack;

/**
  * Basic Fragment Activity class as opposed to DialogFragment that supports Tabbed navigation via FragmentTransactions
  * and by taking over the backbutton
  *
*/
public class FragmentActivity_TabMaster extends FragmentActivityUtil implements TabHost.OnTabChangeListener
{
    // Variables
    //
    public static class TabInfo 
    {
        /**
         * Fragments covered by PushFragment, newest on top; PopFragment brings them back in
         * reverse order, and SetFragment discards them all.
         */
        private final Stack<FragmentUtil> oBackStack = new Stack<>();

        /**
         * Fragment shown in this tab's frame; null until the tab is first selected, after AddTab
         * clears a leftover fragment, or after a pop on an empty stack.
         */
        private FragmentUtil oCurrentFragment = null;

        /**
         * Index into oiTabFrameID and oTabFrames, and the number in the tab's "TabN" tag.
         */
        private final      int              iTabNum;
        /**
         * Class and arguments passed to Fragment.instantiate whenever the tab needs a fresh root
         * fragment.
         */
        private final      Class<?>         clss;
        private final      Bundle           args;


        TabInfo(int iTab, Class<?> _class, Bundle _args) 
        {
            iTabNum = iTab;
            clss    = _class;
            args    = _args;
        }


        public FragmentUtil CurrentFragment() { return oCurrentFragment; }

        /**
         * Only sets the reference and clears history; it runs no transaction, so the caller must
         * add or replace the fragment itself.
         */
        public void SetFragment(FragmentUtil oFragment) 
        {
            oCurrentFragment = oFragment;
            oBackStack.clear();
        }

        /**
         * Drops any pushed history and puts a new root instance in the tab's frame; commit is
         * asynchronous, so the frame changes after this returns.
         */
        public void RestoreDefaultFragment(FragmentActivity_TabMaster oFragmentActivityUtil) 
        {
            FragmentTransaction ft = oFragmentActivityUtil.getSupportFragmentManager().beginTransaction();
            // The new instance replaces whatever the tab's frame shows and is added under TabName(),
            // so AddTab can find it by that tag after the activity is recreated.
            SetFragment((FragmentUtil) Fragment.instantiate(oFragmentActivityUtil, clss.getName(), args));
            ft.replace(oFragmentActivityUtil.oiTabFrameID[ iTabNum ], CurrentFragment(), TabName());
            ft.commit();
        }

        /**
         * The old fragment is stacked only when non-null, so pushing onto an empty tab leaves
         * nothing to pop back to.
         */
        public void PushFragment(FragmentActivity_TabMaster oFragmentActivityUtil, FragmentUtil oFragment) 
        {
            // Push new Fragment onto stack
            //
            FragmentTransaction transaction = oFragmentActivityUtil.getSupportFragmentManager().beginTransaction();

            if (oCurrentFragment != null)
                oBackStack.push(oCurrentFragment);

            oCurrentFragment = oFragment;

            // Replaced without a tag, so pushed fragments cannot be found by TabName(); only the
            // root fragment carries the tab's tag.
            transaction.replace(oFragmentActivityUtil.oiTabFrameID[ iTabNum ], oFragment);
            transaction.commit();
        }

        /**
         * On an empty stack the current fragment is removed from its frame, becomes null and null
         * is returned. The replaced fragment is not kept anywhere here.
         */
        public FragmentUtil PopFragment(FragmentActivity_TabMaster oFragmentActivityUtil) 
        {
            // Take Fragment from stack
            //
            if (oBackStack.isEmpty())
            {
                // Detached before the reference is cleared, as nothing else here keeps it.
                oFragmentActivityUtil.DetachFragment(oCurrentFragment);
                oCurrentFragment = null;
            }
            else
                oCurrentFragment = oBackStack.pop();

            // The empty-stack case already ran its own transaction inside DetachFragment, so a new
            // one is needed only when there is a fragment to show.
            if (oCurrentFragment != null) 
            {
                FragmentTransaction transaction = oFragmentActivityUtil.getSupportFragmentManager().beginTransaction();
                transaction.replace(oFragmentActivityUtil.oiTabFrameID[ iTabNum ], oCurrentFragment);
                transaction.commit();
            }

            return oCurrentFragment;
        }


        /**
         * For example tab 3 gives "Tab3"; the same string is the TabSpec tag, the fragment tag and
         * the oHashTabInfo key, so all three lookups agree.
         */
        public static String TabName(int iTabNum)
        {
            return("Tab" + Integer.toString(iTabNum));
        }


        public String TabName()
        {
            return(TabName(iTabNum));
        }
    }

    /**
     * TabHost requires content for every tab; a zero-size View is supplied so the real fragments
     * can live in the separate tab frames instead.
     */
    class TabFactory implements TabHost.TabContentFactory 
    {
        private final Context mContext;

        public TabFactory(Context context) 
        {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }



    private TabHost                     mTabHost;

    /**
     * Keyed by "TabN" tags; filled by AddOneTab and read by onTabChanged and by the helpers that
     * take a tab number.
     */
    private final HashMap<String, TabInfo>  oHashTabInfo   = new HashMap<String, TabInfo>();
    /**
     * Tab currently shown; null until onTabChanged first finds a registered tab. Back and key
     * handling act on this tab.
     */
    private       TabInfo               mLastTab           = null;

    /**
     * Layout IDs of each tab's FrameLayout, indexed by tab number.
     */
    private final int[]                 oiTabFrameID       = new int[ MAX_TABS ];
    /**
     * Number given to the next tab added, which is also the count of tabs so far; the loops below
     * use it as their bound.
     */
    private       int                   iTabIndex          = 0;
    /**
     * Frame views for the IDs in oiTabFrameID; onTabChanged keeps only the selected one visible.
     */
    private final FrameLayout[]         oTabFrames         = new FrameLayout[ MAX_TABS ];

    private LinearLayout                oTabs;           // Have accessibility to hide/show tabs;

    protected ActivityParms             oFragmentParms;

    // Internal constants
    //
    private final static int            MAX_TABS       = 10;
    /**
     * Bundle key for the current tab tag, written in onSaveInstanceState and read back in
     * OnCreate.
     */
    private static final String         KEY_TAB        = "tab";



    public FragmentActivity_TabMaster()
    {
        SetActivity("FragmentActivity_TabMaster");
    }



    // Public methods
    //
    public int CurrentTab()   { return(mTabHost.getCurrentTab()); }



    /**
     * Detach and remove go in one transaction; a null fragment is ignored and any failure is
     * logged instead of thrown.
     */
    private void DetachFragment(FragmentUtil oFragment) 
    {
        if (oFragment != null) 
        {
            try 
            {
                FragmentTransaction oFt =  getSupportFragmentManager().beginTransaction();
                oFt.detach(oFragment);
                oFt.remove(oFragment);
                oFt.commit();
            } 
            catch (Throwable t) 
            {
                Util_Log.Log("DetachFragment: " + t.getMessage());
            }
        }
    }



    // Retrieve the master set of Activity parms
    //
    public ActivityParms GetFragmentParms()
    {
        // Reset is called on the shared object each time, and every caller receives that same
        // instance.
        oFragmentParms.Reset();
        return (oFragmentParms);
    }


    // Handle CREATE and DESTROY
    //
    @Override
    protected void OnCreate(Bundle savedInstanceState) 
    {
        // The layout must supply the tab host, the tab frames and the tab widget container, and it
        // must be set before any findViewById below.
        setContentView(R.layout.tab_master);

        oTabs = (LinearLayout) findViewById(R.id.TabMaster_LinearLayout_TabWidget);


        // Tabs are built and Tab0 is shown first, so the saved tab can then be selected by tag;
        // that selection reaches onTabChanged through the listener.
        InitialiseTabHost(savedInstanceState);

        if (savedInstanceState != null) 
            mTabHost.setCurrentTabByTag(savedInstanceState.getString(KEY_TAB));
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        // Stores the selected tag, for example "Tab2", for OnCreate to restore.
        outState.putString(KEY_TAB, mTabHost.getCurrentTabTag());
        super.onSaveInstanceState(outState);
    }



    @Override
    public void OnDestroy() 
    {
        // Nothing to do here
    }



    @Override
    public boolean OnBackPressed() 
    {
        // True means the back press was consumed. False is returned only when the fragment
        // declined it and popping left the tab empty, so the caller can take its default action.
        boolean bResult = true;

        // FIRST check our stack
        //
        if (mLastTab != null) 
        {
            FragmentUtil oCurrentFragment = mLastTab.CurrentFragment();
            if (oCurrentFragment != null) 
            {
                // The fragment gets the first chance; if it returns true it handled back itself
                // and nothing is popped.
                if (!oCurrentFragment.OnBackPressed()) 
                {
                    // Default process -- pop our stack or default
                    //
                    mLastTab.PopFragment(this);

                    // HERE -- if we have no more fragments then return FALSE
                    //
                    if (mLastTab.CurrentFragment() == null)
                        bResult = false;
                }
            }
        }

        return (bResult);
    }



    /**
     * Pops without asking the fragment and returns true even if the tab ends up empty; a tab must
     * already be selected, since mLastTab is used directly.
     */
    public boolean TriggerOnBackPressed() 
    {
        // Default process -- pop our stack
        //
        mLastTab.PopFragment(this);

        return true;
    }


    @Override
    public boolean OnKeyDown(int keyCode, KeyEvent event) 
    {
        // Let the current fragment handle the key
        //
        boolean bHandled = false;

        try
        {
            // Any exception, including no selected tab or no fragment, is caught and leaves the
            // key reported as not handled.
            bHandled = mLastTab.CurrentFragment().OnKeyDown(keyCode, event);
        }
        catch (Throwable e) 
        {
            // Ignore
        }

        return (bHandled);
    }



	@Override
	public void OnConfigurationChanged(Configuration newConfig)
	{
        // Tabs are reached by tag in number order; only tabs that currently have a fragment are
        // told, and one fragment's failure is logged without stopping the loop.
        for(int iTi = 0; iTi < iTabIndex; iTi++) 
        {
            TabInfo newTab = oHashTabInfo.get(TabInfo.TabName(iTi));

            if (newTab != null) 
            {
                FragmentUtil oFragment = newTab.CurrentFragment();
                if (oFragment != null) 
                {
                    try
                    {
                        oFragment.OnConfigurationChanged(newConfig);
                    }
                    catch (Throwable t) 
                    {
                        Util_Log.LogError("OnConfigurationChanged: " + t.getMessage());
                    }
                }
            }
        }
    }

	
	
    // Override to add all tabs, using the "AddOneTab" method
    //
    public void AddTabs() 
    {
    }



    /**
     * The new tab takes number iTabIndex, which is also its child index in the tab widget; the
     * increment comes last because the title lookup and SetTabText rely on that index.
     */
    public String AddOneTab(Class<?> oClass, String sTabText, int iTabPictureResourceID) 
    {
        // Create a new TabSpec using tab host
        TabInfo tabInfo = new TabInfo(iTabIndex, oClass, null);
        TabSpec oTabSpec = mTabHost.newTabSpec(tabInfo.TabName());

        // A resource ID of 0 means the tab gets text only and no icon.
        if (iTabPictureResourceID != 0) 
            oTabSpec.setIndicator(sTabText, getResources().getDrawable(iTabPictureResourceID));
        else
            oTabSpec.setIndicator(sTabText);

        AddTab(this, mTabHost, oTabSpec, tabInfo);
        oHashTabInfo.put(tabInfo.TabName(), tabInfo);

        try
        {
            // Allow multiple lines if necessary
            //
            TextView title = (TextView) mTabHost.getTabWidget().getChildAt(iTabIndex).findViewById(android.R.id.title);

            title.setSingleLine(false);
            title.setGravity(Gravity.CENTER);
        }
        catch (Throwable e) 
        {
            // Ignore
        }

        // Replaces the plain indicator text with the version formatted by Util_Span.
        SetTabText(iTabIndex, Util_Span.FormatSpecialString(Util_Span.CN(0, sTabText)));

        iTabIndex++;

        return(tabInfo.TabName());
    }



    public String AddOneTab(Class<?> oClass, String sTabText) 
    {
        return(AddOneTab(oClass, sTabText, 0));
    }



    public void ChangeToTab(int iTabIndex) 
    {
        ChangeToTab(iTabIndex, false);
    }



    /**
     * setCurrentTabByTag reaches onTabChanged through the listener. With bTriggerUserRefresh, the
     * tab's current fragment also gets OnUserRefresh; if it has none, the exception is caught and
     * logged.
     */
    public void ChangeToTab(int iTabIndex, boolean bTriggerUserRefresh) 
    {
        String sTabName = TabInfo.TabName(iTabIndex);
        mTabHost.setCurrentTabByTag(sTabName);

        if (bTriggerUserRefresh)
        {
            TabInfo newTab = oHashTabInfo.get(sTabName);

            if (newTab != null) 
            {
                try
                {
                    newTab.CurrentFragment().OnUserRefresh();
                }
                catch (Throwable t) 
                {
                    Util_Log.LogError("OnUserRefresh: " + t.getMessage());
                }
            }
        }
    }



    /**
     * iTabIndex is the widget child index, so the tab must already have been added.
     */
    public void SetTabText(int iTabIndex, CharSequence sText) 
    {
        TextView oTv = (TextView) mTabHost.getTabWidget().getChildAt(iTabIndex).findViewById(android.R.id.title);
        oTv.setText(sText);
    }



    /**
     * Hides the container of the tab widget only; the tab frames keep their visibility.
     */
    public void HideAllTabs() { oTabs.setVisibility(View.GONE); }
    public void ShowAllTabs() { oTabs.setVisibility(View.VISIBLE); }



    // Use AddOneTab to create the original TAB class FIRST before replacing the Fragment with this
    //      but you can use this for PUSH (via current Fragment) and POP later
    //
    public void ReplaceTabFragment(int iTabNumber, FragmentUtil oFragment) 
    {
        // The tab must have been added with AddOneTab, otherwise the lookup returns null.
        TabInfo newTab = oHashTabInfo.get(TabInfo.TabName(iTabNumber));
        newTab.PushFragment(this, oFragment);
    }



    /**
     * On an empty stack this removes the tab's current fragment, leaving CurrentFragment null.
     */
    public void PopFragment(int iTabID) 
    {
        TabInfo newTab = oHashTabInfo.get(TabInfo.TabName(iTabID));
        newTab.PopFragment(this);
    }



    // Internal methods
    //
    private void InitialiseTabHost(Bundle args) 
    {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        int     iFi    = 0;
        int     iFrameIndex = 0;

        // Five frames are registered here, so tabs 0 to 4 have a frame to use.
        oiTabFrameID[iFrameIndex++] = R.id.TabMaster_FrameLayout_Tab0;
        oiTabFrameID[iFrameIndex++] = R.id.TabMaster_FrameLayout_Tab1;
        oiTabFrameID[iFrameIndex++] = R.id.TabMaster_FrameLayout_Tab2;
        oiTabFrameID[iFrameIndex++] = R.id.TabMaster_FrameLayout_Tab3;
        oiTabFrameID[iFrameIndex++] = R.id.TabMaster_FrameLayout_Tab4;
 
        // Every frame starts hidden; onTabChanged makes the selected tab's frame visible.
        for (iFi = 0; iFi < iFrameIndex; iFi++) 
        {
            oTabFrames[ iFi ] = (FrameLayout) findViewById(oiTabFrameID[ iFi ]);
            oTabFrames[ iFi ].setVisibility(View.GONE);
        }

        // A TabHost found with findViewById needs setup() before addTab is called.
        mTabHost.setup();

        AddTabs();

        // The listener is installed only afterwards, so the first tab is shown by calling
        // onTabChanged directly.
        onTabChanged("Tab0");

        mTabHost.setOnTabChangedListener(this);
    }



    /**
     * After recreation the fragment manager may still hold a fragment under this tag. An attached
     * one is removed at once and cleared, so onTabChanged makes a fresh instance; a detached one
     * is kept and later reattached.
     */
    private void AddTab(FragmentActivity_TabMaster activity, TabHost tabHost, TabSpec tabSpec, TabInfo tabInfo) 
    {
        tabSpec.setContent(activity.new TabFactory(activity));
        String tag = tabSpec.getTag();

        FragmentUtil oFragment = (FragmentUtil) activity.getSupportFragmentManager().findFragmentByTag(tag);

        tabInfo.SetFragment(oFragment);

        // Special case: a fragment for this tag already exists and is attached
        if (oFragment != null && !oFragment.isDetached()) 
        {
            DetachFragment(tabInfo.CurrentFragment());
            // Runs the removal now, before the tab is added.
            activity.getSupportFragmentManager().executePendingTransactions();
            tabInfo.SetFragment(null);
        }

        tabHost.addTab(tabSpec);
    }



    /**
     * False both for unknown tab numbers and for tabs that have not been shown yet.
     */
    public boolean TabExists(int iTabNum)
    {
        TabInfo newTab = oHashTabInfo.get(TabInfo.TabName(iTabNum));
        return(((newTab != null) && (newTab.CurrentFragment() != null)));
    }



    public void TabChanged(int iTabNum)
    {
        // Override as needed
    }



    /**
     * Unknown tags and reselecting the current tab do nothing. The previous tab's fragment is not
     * detached here; it stays in its frame, which is hidden below.
     */
    public void onTabChanged(String tag) 
    {
        TabInfo newTab = oHashTabInfo.get(tag);

        // Only perform a tab switch if we actually changed from the current tab
        if ((newTab != null) && (mLastTab != newTab)) 
        {
            if ((mLastTab != null)
             && (mLastTab.CurrentFragment() != null))
            {
                try
                {
                    mLastTab.CurrentFragment().OnTabLeave();
                }
                catch (Throwable t)
                {
                    Util_Log.LogError("OnTabLeave: " + t.getMessage());
                }
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            boolean bNewTab = false;

            // On a tab's first visit, or after its fragment was cleared, a new root is created and
            // added under the tab's tag; otherwise the existing fragment is reattached.
            if (newTab.CurrentFragment() == null) 
            {
                newTab.SetFragment((FragmentUtil)
                                    Fragment.instantiate(this, newTab.clss.getName(), newTab.args));
                ft.add(oiTabFrameID[ newTab.iTabNum ], newTab.CurrentFragment(), newTab.TabName());

                bNewTab = true;
            }
            else 
            {
                ft.attach(newTab.CurrentFragment());
            }
    
            // Turn off all tab-frames, turn on the one we want
            //
            for(int iFi = 0; iFi < iTabIndex; iFi++)
                oTabFrames[ iFi ].setVisibility(View.GONE);

            oTabFrames[ newTab.iTabNum ].setVisibility(View.VISIBLE);

            mLastTab = newTab;
            ft.commit();

            // Synch call required
            //
            getSupportFragmentManager().executePendingTransactions();

            // OnTabReturn goes only to reused fragments, not to one created in this call.
            if (!bNewTab) 
            {
                try
                {
                    newTab.CurrentFragment().OnTabReturn();
                }
                catch (Throwable t)
                {
                    Util_Log.LogError("OnTabReturn: " + t.getMessage());
                }
            }

            // Callback
            //
            TabChanged(newTab.iTabNum);
        }
    }
}
