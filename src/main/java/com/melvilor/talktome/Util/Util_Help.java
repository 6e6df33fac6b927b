/*
 * Sets a TextView header to a coloured title, optionally followed by a red underlined help link in
 * parentheses. Tapping the header then shows the help text in a Dialog_Bubble. Each overload
 * resolves resource IDs or a default size and delegates to the five-argument form.
 */
package com.melvilor.talktome.Util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.R;

import java.util.LinkedList;

public class Util_Help {
	
	/**
	 * The link word comes from the ADD_CONTACT_HELP resource and is loaded once when the class is
	 * first used.
	 */
	final static String sHelp = Const.ResourceString(R.string.ADD_CONTACT_HELP);

	public static void SetupHelpTitle(final Activity oActivity, final TextView oTVHeader, String sTitle, final String sHelpToDisplay, int iSize)
	{
		LinkedList<TextAttr> oaText = new LinkedList<TextAttr>();
		oaText.add(new OneFormattedPiece(sTitle).Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
		// An empty help string gives a title-only header with no click handler attached.
		if (!sHelpToDisplay.equals(""))
		{
			oaText.add(new OneFormattedPiece(" (").Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
			oaText.add(new OneFormattedPiece(sHelp).Underline(true).Size(iSize).Color(Const.COLOR_RED));
			oaText.add(new OneFormattedPiece(")").Size(iSize).Color(Const.COLOR_LIGHT_BLUE));
		}
		
		oTVHeader.setText(new LLBuildDisplayStr(oaText).Build());
		if (!sHelpToDisplay.equals(""))
		{
			oTVHeader.setClickable(true);
			oTVHeader.setOnClickListener( new View.OnClickListener()
			{
                public void onClick(View v) {
                	// A new Dialog_Bubble is created on every tap, with the activity, the header
                	// view and the help text.
                	new Dialog_Bubble(oActivity,oTVHeader,sHelpToDisplay);	
                }
            });	
		}
	}

	public static void SetupHelpTitle(Activity oActivity, TextView oTVHeader, String sTitle, String sHelpToDisplay)
	{
		// Uses a default text size of 14.
		SetupHelpTitle(oActivity,oTVHeader,sTitle,sHelpToDisplay,14);
	}

	
	public static void SetupHelpTitle(Activity oActivity, TextView oTVHeader, int iTitleRes, int iHelpToDisplayRes)
	{
		SetupHelpTitle(oActivity,oTVHeader,Const.ResourceString(iTitleRes),Const.ResourceString(iHelpToDisplayRes));
	}

	public static void SetupHelpTitle(Activity oActivity, TextView oTVHeader, int iTitleRes, int iHelpToDisplayRes,int iSize)
	{
		SetupHelpTitle(oActivity,oTVHeader,Const.ResourceString(iTitleRes),Const.ResourceString(iHelpToDisplayRes),iSize);
	}

}
