/*
 * Shows the saved message headers from MsgList in a List_Messages view, with the record-message
 * row hidden, a button that starts Activity_TTM, and a banner ad at the bottom. OnResume rebuilds
 * the list from scratch each time it runs. OnStart and OnStop set and clear the static
 * oFragmentAllMsgs, which lets other code call Reload to rebuild the list. OnPause cancels message
 * playback through ThreadUtil_PlayMsg.
 */
package com.melvilor.talktome.Menus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.melvilor.talktome.Util.AdUtil;
import com.bellara.Util.FragmentUtil;

public class Fragment_AllMsgs extends FragmentUtil
{
	public List_Messages		oListMessages;
	private LinearLayout		oAdViewLL;
	private TabActivity_TalkToMe	oActivity;
	/**
	 * Holds the most recently started instance until OnStop; Reload queues nothing while it is
	 * null.
	 */
	public static Fragment_AllMsgs	oFragmentAllMsgs	= null;

	public Fragment_AllMsgs()
	{
	}

	@Override
	public View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SetActivity("Fragment_Contacts");
		oActivity = (TabActivity_TalkToMe)getActivity();
		View oView = inflater.inflate(R.layout.msg_list, container, false);

		oListMessages = (List_Messages)oView.findViewById(R.id.MsgList_ListMessages_List);
		// SetData is called once for each inflated view, while OnResume adds the items.
		oListMessages.SetData();

		((LinearLayout)oView.findViewById(R.id.MsgList_LinearLayout_RecordMsg)).setVisibility(View.GONE);

		Button oBtnStartTTM = (Button)oView.findViewById(R.id.MsgList_Button_StartTTM);
		oBtnStartTTM.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Activity_TTM.Run(oActivity, null, 0);
			}
		});

		// --- Google Ad
		oAdViewLL = (LinearLayout)oView.findViewById(R.id.AdView_LL);
		// oAdViewLL and oActivity must already be assigned here, because SetupAd passes both to
		// AdUtil.
		SetupAd();
		return oView;
	}

	private void SetupAd()
	{
		AdUtil.SetupAddAllTypes(oActivity, oAdViewLL, AdSize.SMART_BANNER, R.string.ADUNIT_TAB_ACTIVITY_TALK_TO_ME, 0);
	}

	/**
	 * Does nothing unless the fragment is between OnStart and OnStop. The refresh is queued
	 * through Application_TalkToMe.AddCmd and reads oFragmentAllMsgs when it runs, not when it is
	 * queued, so a fragment stopped in between is not refreshed.
	 */
	public static void Reload()
	{
		if(oFragmentAllMsgs != null)
		{
			Application_TalkToMe.AddCmd(new Runnable()
			{
				@Override
				public void run()
				{
					if(oFragmentAllMsgs != null)
						oFragmentAllMsgs.OnResume();
				}
			});
		}
	}

	@Override
	public void OnPause()
	{
		ThreadUtil_PlayMsg.Cancel();
	}

	@Override
	public void OnResume()
	{
		// Clearing first means repeated OnResume calls, including those queued by Reload, do not
		// duplicate rows; each header is added under its Key(). An empty MsgList leaves an empty
		// list, which is still redrawn with "".
		oListMessages.Clear();

		for(RowMsgHeader oRowMsgHeader : MsgList.Iter())
			oListMessages.AddItem(oRowMsgHeader.Key(), oRowMsgHeader);
		oListMessages.UpdateUI("");
		// Makes the hardware volume keys adjust Const.AUDIO_STREAM_USED while this screen is
		// active, so playback volume can be changed.
		oActivity.setVolumeControlStream(Const.AUDIO_STREAM_USED);
	}

	@Override
	public void OnTabReturn()
	{
		Application_TalkToMe.StopPlaying();
	}

	@Override
	public void OnStart()
	{
		oFragmentAllMsgs = this;

	}

	@Override
	public void OnStop()
	{
		oFragmentAllMsgs = null;
	}
}
