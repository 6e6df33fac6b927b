/*
 * Shows a loading message while a ringtone-loading thread runs, then opens the ringtone chooser
 * with the results. The constructor starts the thread with this dialog as its callback, and the
 * loaded callback marks the dialog OK and launches the chooser, also with this dialog as its
 * actions object. The class is abstract, so it is used through a subclass.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;

import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone;
import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone_Actions;
import com.melvilor.talktome.Ringtone.Dialog_WaitForRingtonesLoaded_Actions;
import com.melvilor.talktome.Ringtone.RingTone;
import com.melvilor.talktome.Ringtone.ThreadUtil_LoadRingtones;
import com.melvilor.talktome.Web.Dialog_Msg;

import java.util.ArrayList;

public abstract class Dialog_LoadingRingtones extends Dialog_Msg implements Dialog_WaitForRingtonesLoaded_Actions, Activity_ChooseRingtone_Actions
{
	private final Activity oActivity;
	private final int iRingToneID;

	public Dialog_LoadingRingtones( Activity oActivity, int iRingToneID, boolean bCloseOnSuccess)
	{
		super(oActivity, bCloseOnSuccess);
		this.oActivity = oActivity;
		this.iRingToneID = iRingToneID;
		SetMsg("Loading Ringtones...", null);
		// Started last, after the message is set, and reports back through
		// Dialog_WaitForRingtonesLoaded_Loaded.
		new ThreadUtil_LoadRingtones(oActivity, this);
	}

	public void Dialog_WaitForRingtonesLoaded_Loaded(ArrayList<RingTone> oaRingTone )
	{
		SetOK();
		// Passes this dialog as the chooser's callback, together with the loaded list and the
		// ringtone ID from the constructor.
		Activity_ChooseRingtone.Run(oActivity,this, oaRingTone, iRingToneID);
	}
}
