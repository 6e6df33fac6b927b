/*
 * Shows the recorded messages exchanged with one contact, with buttons to record a new message or
 * start the talk-to-me screen, plus a banner ad. The contact arrives through the intent, and
 * OnResume rebuilds the list from MsgList each time the screen returns. A static instance set in
 * OnStart and cleared in OnStop lets Reload refresh a visible screen from elsewhere. Shake
 * detection follows the pause and resume cycle, and a shake opens the talk-to-me screen.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.melvilor.talktome.Audio.Activity_RecordMsg;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.melvilor.talktome.Util.AdUtil;
import com.melvilor.talktome.Util.ShakeMgr;
import com.melvilor.talktome.Util.ShakeMgrActions;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

public class Activity_MessagesList extends ActivityUtil  implements ShakeMgrActions
{
	private RowContact oRowContact;
	private List_Messages oListMessages;
	private final ShakeMgr oShakeMgr = new ShakeMgr();
	private LinearLayout oAdViewLL;

	/**
	 * Non-null only between OnStart and OnStop; Reload uses it to find a visible screen.
	 */
	private static Activity_MessagesList oActivity_MessagesList=null;

	public Activity_MessagesList()
	{
		super("Activity_MessagesList");
	}

	public static void Run(Context oContext, RowContact oRowContact)
	{
		Intent oIntent = new Intent( oContext, Activity_MessagesList.class);
		ActivityParms oParms = AddParms(oIntent);
		oParms.AddParm(oRowContact);
		oContext.startActivity(oIntent);
	}

	public void OnCreate( Bundle savedInstanceState )
	{
		setContentView(R.layout.msg_list);

		ActivityParms oParms = GetParms( getIntent() );
		oRowContact = (RowContact) oParms.GetParm();
		// The title joins the to and from resource words with a slash, then a space and the
		// contact's display name.
		setTitle(Const.ResourceString(R.string.MSG_LIST_MESSAGES_TO) + "/" + Const.ResourceString(R.string.MSG_LIST_MESSAGES_FROM) + " " + oRowContact.sDisplayName);

		oListMessages = (List_Messages) findViewById(R.id.MsgList_ListMessages_List);
		// Only prepares the list; rows are added in OnResume.
		oListMessages.SetData();

		Button oBtnRecordMsg = (Button) findViewById(R.id.MsgList_Button_RecordMsg);
		oBtnRecordMsg.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Activity_RecordMsg.Run(Activity_MessagesList.this, oRowContact, false);
			}
		});

		Button oBtnStartTTM = (Button) findViewById(R.id.MsgList_Button_StartTTM);
		oBtnStartTTM.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Activity_TTM.Run( Activity_MessagesList.this, Activity_MessagesList.this.oRowContact, 0);
			}
		});

		// allow messages list to use the shake manager
		oShakeMgr.OnCreate(this, this, null);

		oAdViewLL = (LinearLayout) findViewById(R.id.AdView_LL);
		SetupAd();
	}

	/**
	 * Copies the static field into a local first, so a later OnStop that clears the field does not
	 * affect the null check or the posted call.
	 */
	public static void Reload()
	{
		final Activity_MessagesList oHoldActivity = oActivity_MessagesList;
		if ( oHoldActivity !=null )
			oHoldActivity.oListMessages.post(new Runnable() {
				public void run()
				{
					oHoldActivity.OnResume();
				}
			});
	}

	private void SetupAd()
	{
		AdUtil.SetupAddAllTypes(this, oAdViewLL, AdSize.SMART_BANNER, R.string.ADUNIT_TAB_ACTIVITY_TALK_TO_ME, 0);
	}

	/**
	 * Stops any message playback and shake detection while the screen is hidden.
	 */
	public void OnPause()
	{
		ThreadUtil_PlayMsg.Cancel();
		oShakeMgr.OnPause();
	}

	public void OnResume()
	{
		// Cleared and refilled from MsgList each time, so new or deleted messages appear after
		// every resume.
		oListMessages.Clear();
		for( RowMsgHeader oRowMsgHeader : MsgList.Iter(oRowContact._id) )
			oListMessages.AddItem(oRowMsgHeader.Key(), oRowMsgHeader);
		oListMessages.UpdateUI("");

		setVolumeControlStream(Const.AUDIO_STREAM_USED );

		// allow messages list to use the shake manager
		oShakeMgr.OnResume();
		// Checked on each resume; Activity_Expired.Run itself shows the screen only once.
		if ( Config.Expired_Get() )
			Activity_Expired.Run(this);
	}

	public void OnStart()
	{
		oActivity_MessagesList = this;
	}

	public void OnStop()
	{
		oActivity_MessagesList = null;
	}

	/**
	 * Only the shake callback does anything; these handlers are left empty.
	 */
	public void ShakeMgrActions_OnVolumeDown(){}
	public void ShakeMgrActions_OnVolumeUp(){}

	public void ShakeMgrActions_OnTap(){}
	public void ShakeMgrActions_OnSwipeUp(){}
	public void ShakeMgrActions_OnSwipeDown(){}
	public void ShakeMgrActions_OnSwipeLeft(){}
	public void ShakeMgrActions_OnSwipeRight(){}
	public void ShakeMgrActions_ShakeOccurred()
	{
		// A shake starts the talk-to-me screen only when the device screen is not black and the
		// feature is enabled in Config.
		if ( !ScreenOnOffReceiver.DeviceBlack() )
		{
			if ( Config.TalkToMeEnabled_Get() )
			{
				Activity_TTM.Run( Activity_MessagesList.this, Activity_MessagesList.this.oRowContact, 0 );
			}
		}
	}
}
