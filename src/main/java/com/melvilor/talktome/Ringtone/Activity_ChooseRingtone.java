/*
 * Lets the user pick a notification sound from a given list, playing each choice as it is selected
 * and reporting the last one to a listener on back press. Run packs the listener, the list and the
 * current sound ID into the intent, and OnCreate reads them back in that same order. Playback goes
 * through one static MediaPlayer shared by this screen and any caller of the static PlayRingtone.
 */
package com.melvilor.talktome.Ringtone;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melvilor.talktome.R;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

import java.util.ArrayList;

public class Activity_ChooseRingtone extends ActivityUtil
{
	/**
	 * Static, so one player is shared by every instance and every static caller; it is null when
	 * nothing is playing.
	 */
	private static MediaPlayer mLocalPlayer=null;
	
	public Activity_ChooseRingtone()
	{
		super("Activity_ChooseRingtone");
	}

	private RingTone oLastRingTone=null;
	
	private Ringtone oLastSystemRingtone=null;
	
	private void StopRingtone()
	{
		Stop();
		if (oLastSystemRingtone!=null)
		{
			oLastSystemRingtone.stop();
			oLastSystemRingtone=null;
		}
	}
	
	/**
	 * Reset, release and null in that order, and any error is swallowed so a player in a bad state
	 * does not stop a new sound from starting.
	 */
	private static void Stop()
	{
		try
		{
			if (mLocalPlayer!=null)
			{
				mLocalPlayer.reset();
				mLocalPlayer.release();
				mLocalPlayer=null;
			}
		}
		catch (Throwable e)
		{}
	}

	/**
	 * Does nothing for a null URI; otherwise it forces normal ringer mode so the sound is heard,
	 * stops the previous sound, then prepares synchronously on the notification stream and starts.
	 * Any failure is silently ignored.
	 */
	public static void PlayRingtone(Context oActivity,Uri oUri)
	{
		if (oUri!=null)
		{
			((AudioManager)oActivity.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			
			try
			{
				Stop();
			
				mLocalPlayer=new MediaPlayer();
				mLocalPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
			    
				mLocalPlayer.setDataSource(oActivity,oUri);
			
		    	mLocalPlayer.prepare();
		    	mLocalPlayer.start();
		    }
			catch (Throwable e)
			{
			}
		}
	}
	
	private void PlayRingtone(RingTone oRingtone)
	{
		StopRingtone();
		
		PlayRingtone(this,oRingtone.oUri);
	}
	
	public static void Run(Context oActivity,Activity_ChooseRingtone_Actions oListener,ArrayList<RingTone> oaRingTone,int iRingToneID)
	{
		Intent oIntent=new Intent(oActivity,Activity_ChooseRingtone.class);

		// The parameter order here must match the GetParm reads in OnCreate.
		ActivityParms oParms=AddParms(oIntent);
		
		oParms.AddParm(oListener);
		oParms.AddParm(oaRingTone);
		oParms.AddParm(iRingToneID);
		
		oActivity.startActivity(oIntent);
	}
	
	private Activity_ChooseRingtone_Actions oListener;
	
	private int iRingToneID;
	
	private void AddView(ViewGroup oActions,View oView)
	{
		oActions.addView(oView,new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT,RadioGroup.LayoutParams.WRAP_CONTENT));
	}

	private RadioButton CreateRadioButton(ViewGroup oActions,RingTone oRingTone,boolean bChecked,int iID)
	{
		RadioButton oRadioButton=new RadioButton(this);
		oRadioButton.setText(oRingTone.sDesc);
		oRadioButton.setId(iID);
		if (bChecked)
    		oRadioButton.setChecked(true);
		oRadioButton.setTag(oRingTone);
		AddView(oActions,oRadioButton);
		return(oRadioButton);
	}
	
	@Override
	public void OnCreate(Bundle savedInstanceState)
	{
		ActivityParms oParms=GetParms(getIntent());

		oListener=(Activity_ChooseRingtone_Actions)oParms.GetParm();
		
		ArrayList<RingTone> oaRingTone=(ArrayList<RingTone>)oParms.GetParm();
		
		iRingToneID=(Integer)oParms.GetParm();
		
		Load(oaRingTone);
	}
	
	@Override
	public void OnResume()
	{
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
	}
	
	public void Load(ArrayList<RingTone> oaRingTone)
	{
		setContentView(R.layout.ringtone_list);
		
		RadioGroup oRadioGroupRingtones=(RadioGroup)findViewById(R.id.RingtoneList_RadioGroup_Ringtones);
		// Button IDs are counted up from this base, so a three-item list gets 12345678 to
		// 12345680, each distinct within the group.
		int iID=12345678;
		{
			for (RingTone oRingTone:oaRingTone)
			{
				// The button whose sound ID matches the current one starts checked.
				boolean bChecked=iRingToneID==oRingTone.iID;
				CreateRadioButton(oRadioGroupRingtones,oRingTone,bChecked,iID++);
			}
		}

		// The listener is attached after the buttons are built, so the initial check plays no
		// sound.
		oRadioGroupRingtones.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group,int checkedId)
			{
				int iRadioButtonID=oRadioGroupRingtones.getCheckedRadioButtonId();
				RadioButton oRadioButton=(RadioButton)oRadioGroupRingtones.findViewById(iRadioButtonID);
				
				oLastRingTone=(RingTone)oRadioButton.getTag();
		    	
		    	PlayRingtone(oLastRingTone);
			}
		});
	}

	@Override
	public boolean OnBackPressed()
	{
		// The listener is told only when the user picked a sound; backing out without a pick
		// leaves the previous choice untouched.
		if (oLastRingTone!=null)
		{
			oListener.Activity_ChooseRingtone_Set(oLastRingTone);
			StopRingtone();
		}
		
		return (false);
	}
}
