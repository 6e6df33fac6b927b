/*
 * Hosts the app's main tabbed screen and the static hooks that other screens use to start it,
 * switch its tabs or reload its lists. OnCreate starts speech-data checking, shake detection,
 * message threads, GCM and the screen on/off receiver, and records the live instance in
 * oTabActivityTalkToMe until OnDestroy clears it. Tab requests from elsewhere are stored in static
 * fields and applied on the next OnResume. The speech engine is created in onActivityResult only
 * after the data check passes, and onInit then picks its language and hands it to
 * Application_TalkToMe.oTTS.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.WindowManager;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Audio.ThreadUtil_DownloadMessages;
import com.melvilor.talktome.Audio.ThreadUtil_WaitForMessages;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.GCM.GCM;
import com.melvilor.talktome.R;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.melvilor.talktome.Util.ShakeMgr;
import com.melvilor.talktome.Util.ShakeMgrActions;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.FragmentActivity_TabMaster;
import com.bellara.Util.ToastMsg;
import com.bellara.Util.Util_Log;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class TabActivity_TalkToMe extends FragmentActivity_TabMaster implements TextToSpeech.OnInitListener, ShakeMgrActions, ScreenOff_Actions

{
	final public static String sName="TabActivity_TalkToMe";

	/**
	 * The live instance, or null before OnCreate finishes and after OnDestroy; the static tab
	 * helpers do nothing while it is null.
	 */
	public static TabActivity_TalkToMe oTabActivityTalkToMe=null;

	/**
	 * Starts true, goes false in OnStart and back to true in OnStop, so it reads true whenever
	 * this screen is not started.
	 */
	public static AtomicBoolean bHidden=new AtomicBoolean(true);
	
	
	public static final int TAB_NONE=-1;
	
	/**
	 * These indexes must match the order of the AddOneTab calls in AddTabs, because ChangeToTab
	 * and CurrentTab use positions.
	 */
	public static final int TAB_MSGS=0;
	public static final int TAB_CONTACTS=1;
	public static final int TAB_GROUPS=2;
	public static final int TAB_OPTIONS=3;
	
	private static ShakeMgr oShakeMgr=new ShakeMgr();
	
	/**
	 * A pending tab request that OnResume applies once and then resets to TAB_NONE.
	 */
	private static int iChangeTab=TAB_NONE;
	private static boolean bSearchContacts=false;
	
	public static void Run(Activity oActivity,String sBlockBaseKey)
	{
		Intent oIntent=new Intent(oActivity,TabActivity_TalkToMe.class);
		
		oActivity.startActivity(oIntent);
	}
	
	/**
	 * Returns false only when the start-program setting is off; otherwise it returns true whether
	 * it launched the splash screen, brought this screen forward or did nothing because a screen
	 * was already visible.
	 */
	public static boolean StartApp(Context oContext)
	{
		boolean bRC=true;
		
		if (!Config.NotifyStartProgram_Get()) return(false);
		
		// With neither this screen nor the connect-code screen alive, a fresh launch through the
		// splash activity is needed; NEW_TASK is required because the caller's context may not be
		// an activity.
		if ((TabActivity_TalkToMe.oTabActivityTalkToMe==null)&&
			(Activity_ConnectCodeSet.oActivity_ConnectCodeSet==null))
		{
			Util_Log.LogError("Starting App");
			
			Intent i=new Intent();
			i.setClassName("com.melvilor.talktome","com.melvilor.talktome.Activity_TalkToMeSplash");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			oContext.startActivity(i);
		}
		else if (ActivityUtil.ActivitiesVisible()==0)
		{
			Util_Log.LogError("Bringing screen to front");
			
			Intent i=new Intent(oContext,TabActivity_TalkToMe.class);
			// CLEAR_TOP with REORDER_TO_FRONT reuses the existing instance instead of stacking a
			// second one.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
			oContext.startActivity(i);
		}
		
		return(bRC);
	}
	
	public static void TTMTabChange(int iTab)
	{
		iChangeTab=iTab;
	}
	
	public static void SetSearchContacts()
	{
		bSearchContacts=true;
	}
	
	public static void ChangeToMsgsTab()
	{
		if (oTabActivityTalkToMe!=null)
			oTabActivityTalkToMe.ChangeToTab(TAB_MSGS);
	}
	
	public static void ChangeToContactsTab()
	{
		if (oTabActivityTalkToMe!=null)
			oTabActivityTalkToMe.ChangeToTab(TAB_CONTACTS);
	}

	private BroadcastReceiver oBroadcastReceiverScreen;
	
    @Override
	protected void OnCreate(Bundle savedInstanceState)
	{
		super.OnCreate(savedInstanceState);

        ScreenOnOffReceiver.AddScreenNotification("TabActivity_TalkToMe",this);
		
		// Passing the same value as flags and mask sets these three window flags and leaves every
		// other flag as it is.
		if (Config.UnlockDeviceOnMsg_Get())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						        |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							    |WindowManager.LayoutParams.FLAG_FULLSCREEN
							    ,
								
						        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						        |WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							    |WindowManager.LayoutParams.FLAG_FULLSCREEN
							    );
		
		if (Config.ScreenRotateDisabled_Get())
		{
			SetLockOrientation(this);
			ApplyOrientation();
		}
    	
		// The title is the app name, with " - " and the connect code added when a code is set, so
		// code "ABC" gives "<app name> - ABC".
		StringBuilder oSB=new StringBuilder();
		oSB.append(Const.ResourceString(R.string.app_name));
		if (!Config.ConnectCode_Get().equals(""))
			{oSB.append(" - "); oSB.append(Config.ConnectCode_Get());}
		setTitle(oSB.toString());
		
		{
			//
			// check TTS
			//
			Intent checkIntent=new Intent();
	        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	       
	        // The result arrives in onActivityResult, where the engine is created or the data
	        // install is offered.
	        startActivityForResult(checkIntent,MY_DATA_CHECK_CODE);
		}

		oShakeMgr.OnCreate(this,this,null);
		
		// The message threads run only once a connect-code key exists.
		if (!Config.ConnectCodeKey_Get().equals(""))
		{
			ThreadUtil_WaitForMessages.Run(false);
			ThreadUtil_DownloadMessages.Run(false);
		}
		
		
		{
			// Each stored header that is not complete has its contact looked up by ID and is
			// queued again, so downloads cut off earlier resume.
			for (RowMsgHeader oRowMsgHeader:MsgList.Iter(true))
			{
				if (!oRowMsgHeader.bComplete)
				{
					oRowMsgHeader.oRowContact=ContactList.FindContactByID(oRowMsgHeader.iContactID);
					ThreadUtil_DownloadMessages.AddMsgToDownload(oRowMsgHeader);
				}
			}
		}
		
		oTabActivityTalkToMe=this;
		
		//
		// setup GCM
		//
		new GCM(this);
		
		{
			BluetoothAdapter mBluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter!=null)
			{
				Application_TalkToMe.SetupBluetoothHeadphone();
			}
		}
		
		//
		// create receivers
		//
		IntentFilter filter=new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		
		oBroadcastReceiverScreen=new ScreenOnOffReceiver();
		// Registered here and unregistered in OnDestroy; the two calls must stay paired.
		registerReceiver(oBroadcastReceiverScreen,filter);
	}

	@Override
	protected void OnResume()
	{
		oShakeMgr.OnResume();

		// Set by TTMTabChange or by a shake before the talk screen opens; resetting after use
		// keeps a later resume from jumping tabs again.
		if (iChangeTab!=TAB_NONE)
		{
			//
			// change to new tab from TTM
			//
			ChangeToTab(iChangeTab);
			iChangeTab=TAB_NONE;
		}
		
		if (bSearchContacts)
		{
			// Cleared before the dialog opens so it appears once per request.
			bSearchContacts=false;
			
			Dialog_Cmd.AddNewConnectionFromList(this);
		}
		
		//
		// check if app was paid for
		//
		if (Config.Expired_Get())
		{
			Activity_Expired.Run(this);
		}
		// The promotion toast shows at most once, because the flag is stored before the toast
		// appears.
		if ((Config.PaidFor_Get()==Enum_PaidFor.PROMOTION)&&!Config.UserNotifiedOnFree_Get())
		{
			Config.UserNotifiedOnFree_Set(true);
		
			ToastMsg.Toast(oTabActivityTalkToMe,Const.ResourceString(R.string.TAB_ACTIVITY_TALKTOME_MAKE_FREE),R.drawable.talk_to_me_toast);
		}
	}
	
	@Override
	protected void OnStart()
	{
		bHidden.set(false);
	}

	@Override
	protected void OnPause()
	{
		oShakeMgr.OnPause();
	}
	
	@Override
	protected void OnStop()
	{
		//
		// app is in the background
		//
		bHidden.set(true);
	}

	@Override
	public void OnDestroy()
	{
		oTabActivityTalkToMe=null;
		
		Application_TalkToMe.oTTS.Stop();
		
		unregisterReceiver(oBroadcastReceiverScreen);
		
		if (Config.ScreenRotateDisabled_Get())
			SetLockOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}
	
	@Override
	public void AddTabs()
	{
		//
        // add tabs
        //
		AddOneTab(Fragment_AllMsgs.class,"All Msgs");
		AddOneTab(Fragment_Contacts.class,"Contacts");
		AddOneTab(Fragment_Groups.class,"Groups");
		AddOneTab(Fragment_Options.class,"Options");
    }
	
	@Override
	public void TabChanged(int iTabNum)
	{
	}

	
	public void ChangeToSharesTab()
	{
		// Unlike the static helpers, this passes false as the second argument to ChangeToTab.
		ChangeToTab(TAB_CONTACTS,false);
	}
	
    //**********************************************************************

    private static final int MY_DATA_CHECK_CODE=123;
    private TextToSpeech mTts;
    	    
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
	    if (requestCode==MY_DATA_CHECK_CODE)
	    {
	        // Only a passing check creates the engine; any other result opens the system installer
	        // and leaves mTts unset.
	        if (resultCode==TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
	        {
	            //the user has the necessary data - create the TTS; its language is set in onInit
	        	mTts=new TextToSpeech(this,this);
	        }
	        else
	        {
	            //no data - install it now
	            Intent installIntent=new Intent();
	            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	            startActivity(installIntent);
	        }
	    }
	}

	@Override
	public void onInit(int status)
	{
		// The engine takes a language only once it is up; an engine that failed to start (which
		// may be reported before the constructor returns) is not used.
		if (status!=TextToSpeech.SUCCESS) return;
		int iResult;
		
		iResult=mTts.setLanguage((Config.ForceEnglish_Get())?Locale.US:Locale.getDefault());
		// When the device language has no data and English is not forced, the user is told and US
		// English is tried instead; if that is also missing, the engine is never handed to oTTS.
		if ((iResult==TextToSpeech.LANG_MISSING_DATA)&&(!Config.ForceEnglish_Get()))
		{
			ToastMsg.Toast(this,Const.ResourceString(R.string.TAB_ACTIVITY_TALKTOME_NO_LANGUAGE),R.drawable.talk_to_me_toast);
			iResult=mTts.setLanguage(Locale.US);
		}
		if (iResult==TextToSpeech.LANG_MISSING_DATA)
			ToastMsg.Toast(this,Const.ResourceString(R.string.TAB_ACTIVITY_TALKTOME_NO_ENGLISH),R.drawable.talk_to_me_toast);
		else
			Application_TalkToMe.oTTS.SetTTS(mTts);
		Application_TalkToMe.oTTS.InitTTS();
	}

	/**
	 * Asks the contacts, groups, message-list and all-messages views to reload.
	 */
	public static void Reload()
	{
		Fragment_Contacts.Reload();
		Fragment_Groups.Reload();
		Activity_MessagesList.Reload();
		Fragment_AllMsgs.Reload();
	}

	@Override
	public void ShakeMgrActions_ShakeOccurred()
	{
		// Shakes are ignored while the screen is dark or when the feature is off in settings.
		if (!ScreenOnOffReceiver.DeviceBlack()&&
			 Config.TalkToMeEnabled_Get()
			)				
		{
			// Storing the current tab here makes OnResume return to it after the talk screen
			// closes, unless TTMTabChange replaces it first.
			iChangeTab=oTabActivityTalkToMe.CurrentTab();
			Activity_TTM.Run(this,null,iChangeTab);
		}
	}

	@Override
	public void ShakeMgrActions_OnVolumeDown()
	{
	}

	@Override
	public void ShakeMgrActions_OnVolumeUp()
	{
	}

	@Override
	public void ShakeMgrActions_OnSwipeUp()
	{
	}

	@Override
	public void ShakeMgrActions_OnSwipeDown()
	{
	}

	@Override
	public void ShakeMgrActions_OnSwipeLeft()
	{
	}

	@Override
	public void ShakeMgrActions_OnSwipeRight()
	{
	}

	@Override
	public void ShakeMgrActions_OnTap()
	{
	}

	@Override
	public void ScreenOff()
	{
	}

	@Override
	public void ScreenOn()
	{
		// Same key check as OnCreate, but the wait thread is started with true when the screen
		// comes back on.
		if (!Config.ConnectCodeKey_Get().equals(""))
		{
			ThreadUtil_WaitForMessages.Run(true);
			ThreadUtil_DownloadMessages.Run(false);
		}
	}
}
