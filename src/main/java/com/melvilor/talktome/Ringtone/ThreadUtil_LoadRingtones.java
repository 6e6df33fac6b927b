/*
 * Collects the device's notification sounds on a worker thread and passes them as RingTone items
 * to a callback. The constructor starts the work itself, so callers only construct it.
 */
package com.melvilor.talktome.Ringtone;

import android.app.Activity;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.bellara.Util.ThreadUtil;

import java.util.ArrayList;

public class ThreadUtil_LoadRingtones extends ThreadUtil
{
	private final Activity oActivity;
	private final Dialog_WaitForRingtonesLoaded_Actions oDialog_WaitForRingtonesLoaded_Actions;
	
	public ThreadUtil_LoadRingtones(Activity oActivity,Dialog_WaitForRingtonesLoaded_Actions oDialog_WaitForRingtonesLoaded_Actions)
	{
		super("ThreadUtil_LoadRingtones");
		
		this.oActivity=oActivity;
		this.oDialog_WaitForRingtonesLoaded_Actions=oDialog_WaitForRingtonesLoaded_Actions;
		Start();
	}
	
	@Override
	public void DoInBackground()
	{
		RingtoneManager oRingtoneManager=new RingtoneManager(oActivity);
		oRingtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
		ArrayList<RingTone> oaRingTone=new ArrayList<RingTone>();
		
		int iCi=0;
		
		// The cursor walk and the position counter iCi advance together, so getRingtoneUri(iCi)
		// returns the URI for the row being read.
		Cursor oCursor=oRingtoneManager.getCursor();
		oCursor.moveToFirst();
		while (!oCursor.isAfterLast())
		{
			int iColumnID=oCursor.getInt(RingtoneManager.ID_COLUMN_INDEX);
			String sColumnTitle=oCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
			Uri oRingtoneURI=oRingtoneManager.getRingtoneUri(iCi);
			
			oaRingTone.add(new RingTone(iColumnID,sColumnTitle,oRingtoneURI));
			
			oCursor.moveToNext();
			++iCi;
		}
		
		// Called from DoInBackground, so on the worker thread; with no notification sounds it
		// receives an empty list.
		oDialog_WaitForRingtonesLoaded_Actions.Dialog_WaitForRingtonesLoaded_Loaded(oaRingTone);
	}
}
