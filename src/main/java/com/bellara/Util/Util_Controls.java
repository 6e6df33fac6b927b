/*
 * Gives static helpers for activity windows and views: hiding the title or status bar, showing or
 * hiding a view, setting help text formatted by Util_Span from a literal or a string resource,
 * making intents distinct through a time-stamped data URI, and showing or hiding the soft
 * keyboard. The help-text overloads resolve resource IDs first and all end in the TextView
 * overload.
 */
package com.bellara.Util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * Wrappers for Controls
 * 
 *
 */
public class Util_Controls
{
    // Must be called before setContentView
    //
    public static void HideTitle(Activity oActivity)
    {
        oActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }



    public static void HideStatusBar(Activity oActivity)
    {
        // Passing the same flag as value and mask turns full screen on and leaves other window
        // flags unchanged.
        oActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    public static void SetVisible(View oView, boolean bVisibility)
    {
        // False gives GONE, so the view also gives up its layout space rather than just turning
        // invisible.
        oView.setVisibility( (bVisibility ? View.VISIBLE : View.GONE) );
    }

    

    
    /**
     * No longer used; does nothing.
     * 
     * @param oContext The context
     * @param oIntent The Intent
     */
	public static void CancelPendingIntent(Context oContext, Intent oIntent)
	{
	}
	


    public static void SetHelpStr(Activity oActivity, TextView oTextView, String oL1)
    {
        oTextView.setText(Util_Span.FormatSpecialString(oL1));
    }
    
    
    public static void SetHelpStr(Activity oActivity, TextView oTextView, int iStrResID)
    {
        SetHelpStr(oActivity, oTextView, Util_Resource.GetStringFromResource(oActivity, iStrResID));
    }

    
    public static void SetHelpStr(Activity oActivity, int iTextViewResID, String oL1)
    {
        // The ID must exist in the activity's current content view.
        TextView oTextView   = (TextView) oActivity.findViewById(iTextViewResID);
        
        SetHelpStr(oActivity, oTextView, oL1);
    }

    
    public static void SetHelpStr(Activity oActivity, int iTextViewResID, int iStrResID)
    {
        SetHelpStr(oActivity, iTextViewResID, Util_Resource.GetStringFromResource(oActivity, iStrResID));
    }


    
    // Convenience methods for making Intents unique via a time-based data URI
    //
    public static void MakeUniqueIntent(Intent oIntent)
    {
		long     iTime = Util.CurrentDateTime();
		Uri      data  = Uri.withAppendedPath(Uri.parse("URI://widget/id/"), String.valueOf(iTime));

		// It then sleeps in 1 ms steps until the clock changes, so the next call in this process
		// reads a later time and builds a different URI.
		oIntent.setData(data);

		// Must take at least a millisecond to guarantee uniqueness
        while (iTime == Util.CurrentDateTime())
    	    Util.Sleep(1);
    }
    
    
    
    public static Intent CreateUniqueIntent(Context oContext, Class<?> oClass)
    {
        Intent oIntent = new Intent(oContext, oClass);
       
        MakeUniqueIntent(oIntent);
        
        return(oIntent);
    }
    
    
	public static void SoftKeyboardClose(Activity oActivity, View oView)
	{
		// A null activity does nothing.
		if (oActivity != null)
		{
	        InputMethodManager imm;
	        // With a view its application window token is used; without one the token of the
	        // activity's decor root view is used, and no hide flags are passed.
	        imm = (InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        
			// Force soft keyboard to go away -- use all the information
	        //
	        imm.hideSoftInputFromWindow((oView != null) ? oView.getApplicationWindowToken() : oActivity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
		}
	}
	


	public static void SoftKeyboardClose(Activity oActivity)
	{
		SoftKeyboardClose(oActivity, null);
	}
	


	public static void SoftKeyboardOpen(Activity oActivity)
	{
        InputMethodManager imm;
        imm = (InputMethodManager) oActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput hides the keyboard if it is already shown; when it shows it, SHOW_FORCED
        // keeps it up until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
	

}
