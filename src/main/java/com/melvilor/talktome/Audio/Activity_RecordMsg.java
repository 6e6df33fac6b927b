/*
 * Runs the full-screen recording of a message for one contact. Run packs the contact and a
 * talk-to-me-mode flag into the intent. OnCreate lays out the name and status text, or an
 * all-black layout instead, starts gesture watching and plays a spoken announcement. The
 * ThreadUtil_AudioRecord task is created only when that announcement finishes. A tap stops and
 * sends; a left or right swipe, a shake (if enabled in Config) and OnStop cancel. bStoppedOK and
 * bCancelled exclude each other. bCleared makes the clearing and end sound happen once. The
 * synchronized methods share the activity's lock with the announcement callback.
 */
package com.melvilor.talktome.Audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Menus.Activity_Expired;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AppSounds;
import com.melvilor.talktome.Util.FormatInterval;
import com.melvilor.talktome.Util.ShakeMgr;
import com.melvilor.talktome.Util.ShakeMgrActions;
import com.melvilor.talktome.Util.TTSActions;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

public class Activity_RecordMsg extends ActivityUtil implements AudioRecord_Actions, ShakeMgrActions {

	/**************************************************************************
	 * Local Class Items
	 **************************************************************************/
	private ThreadUtil_AudioRecord oTask_AudioRecord;
	private final ShakeMgr oShakeMgr = new ShakeMgr();
	private RowContact oRowContact;
	/**
	 * Set only by SetStopped while a task exists; once true, SetCancelled does nothing.
	 */
	private boolean bStoppedOK = false;
	/**
	 * Once true, SetStopped does nothing and the announcement callback finishes instead of
	 * starting a task.
	 */
	private boolean bCancelled = false;
	/**
	 * Ensures speech is cleared and the end sound plays at most once, however many times
	 * StopRecording runs.
	 */
	private boolean bCleared = false;
	/**
	 * Set by AudioRecord_Error and makes StopRecording skip the send or cancel sound.
	 */
	private boolean bErrorOccurred = false;

	/**************************************************************************
	 * Constructors
	 **************************************************************************/
	public Activity_RecordMsg() {
		super("Activity_RecordMsg");
	}

	/**************************************************************************
	 * Launch Helpers
	 **************************************************************************/
	public static void Run(Context oActivity, RowContact oRowContact, boolean bInTTMMode) {
		Activity_Expired.bShownAlready = false;
		final Intent oIntent = new Intent(oActivity, Activity_RecordMsg.class);
		final ActivityParms oParms = AddParms(oIntent);
		// The order matters: OnCreate reads the contact first, then the boolean.
		oParms.AddParm(oRowContact);
		oParms.AddParm(bInTTMMode);
		oActivity.startActivity(oIntent);
	}

	/**************************************************************************
	 * Local Controlling Items
	 **************************************************************************/
	private synchronized void SetStopped() {
		if (!bCancelled) {
			if (oTask_AudioRecord == null) {
				SetCancelled();
			} else {
				bStoppedOK = true;
				StopRecording();
			}
		}
	}

	private synchronized void SetCancelled() {
		if (!bStoppedOK) {
			bCancelled = true;
			StopRecording();
		}
	}

	private TextView oTVElapsed;
	private TextView oTVTouchToStop;
	private void SetStopAction(View oView) {
	}
	/**************************************************************************
	 * Events Actions
	 **************************************************************************/
	@Override
	public void OnCreate(Bundle savedInstanceState) {
		Config.TalkToMeScreenOff_Get(); 
		ThreadUtil_PlayMsg.Cancel();
		//
		setContentView(R.layout.record_msg);
		//
		final ActivityParms oParms = GetParms(getIntent());
		oRowContact = (RowContact) oParms.GetParm();
		// Unboxing the second parameter; a missing value here would throw.
		final boolean bTTMMode = (Boolean) oParms.GetParm();
		// Text width budget is the screen width minus 50 pixels; for example, 1080 gives 1030.
		final int iFillScreenWidth = Application_TalkToMe.oUtilSize.ScreenPixelWidth() - 50;
		final LinearLayout oLLMain = (LinearLayout) findViewById(R.id.RecordMsg_LinearLayout_Main); 
		SetStopAction(oLLMain);
		final TextView oTVRecordingMessageFor = (TextView) findViewById(R.id.RecordMsg_TextView_RecordingMessageFor);
		Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(Const.ResourceString(R.string.RECORDING_MESSAGE_FOR), iFillScreenWidth, 1000, oTVRecordingMessageFor.getPaint());
		SetStopAction(findViewById(R.id.RecordMsg_TextView_RecordingMessageFor));
		//
		final TextView oTVDisplayName = (TextView) findViewById(R.id.RecordMsg_TextView_DisplayName);
		Application_TalkToMe.oUtilSize.SetPaintToFitTextIfSmaller(oRowContact.sDisplayName, iFillScreenWidth, 1000, oTVDisplayName.getPaint());
		oTVDisplayName.setText(oRowContact.sDisplayName);
		SetStopAction(oTVDisplayName);
		//
		SetStopAction(findViewById(R.id.RecordMsg_View_View1));
		//
		oTVElapsed = (TextView) findViewById(R.id.RecordMsg_TextView_ElapsedTime);
		oTVElapsed.setText(Const.ResourceString(R.string.CONTACT_ROW_BUTTON_ELAPSED_START));
		SetStopAction(oTVElapsed);
		//
		SetStopAction(findViewById(R.id.RecordMsg_View_View2));
		//
		oTVTouchToStop = (TextView) findViewById(R.id.RecordMsg_TextView_TouchToStop);
		SetStopAction(oTVTouchToStop);
		//
		final LinearLayout oLLBlack = (LinearLayout) findViewById(R.id.RecordMsg_LinearLayout_Black); 
		SetStopAction(oLLBlack);
		//
		final boolean bMakeBlack = bTTMMode && Config.TalkToMeScreenOff_Get();
		oLLMain.setVisibility(bMakeBlack? View.GONE : View.VISIBLE);
		oLLBlack.setVisibility(bMakeBlack? View.VISIBLE : View.GONE);
		//
		oShakeMgr.OnCreate(this, this, findViewById(R.id.RecordMsg_RelativeLayout_Main));
		//
		StartRecording();
	}

	@Override
	protected boolean OnBackPressed() {
		return false;
	}

	@Override
	public void OnPause() {
		oShakeMgr.OnPause();
	}

	@Override
	public void OnResume() {
		oShakeMgr.OnResume();
	}

	@Override
	public void OnStop() {
		// Leaving the screen discards the recording unless a tap already set bStoppedOK, in which
		// case SetCancelled does nothing.
		SetCancelled();
	}

	private synchronized void StartRecording() {
		AppSounds.StartRecording(oRowContact.sDisplayName, new TTSActions() {
			@Override
			public void TTSActions_UtteranceComplete(String sUtteranceTag) {
				// Under the screen's lock, so a stop or cancel comes either before the check or
				// after the task exists.
				synchronized (Activity_RecordMsg.this) {
					if (bStoppedOK  ||  bCancelled) {
						finish();
					} else {
						oTask_AudioRecord = new ThreadUtil_AudioRecord(Activity_RecordMsg.this, oRowContact);
						oTask_AudioRecord.Start();
					}
				}
			}});
	}

	/**
	 * Runs under the activity lock. The send path waits on the task with WaitForDone(3) before the
	 * send sound; the cancel path does not wait. Nulling the task stops a later call from stopping
	 * it again.
	 */
	private synchronized void StopRecording() {
		if (!bCleared) {
			// Cuts off the announcement if it is still being spoken.
			Application_TalkToMe.ClearSpeech();
		}
		if (oTask_AudioRecord != null) {
			if (bStoppedOK) {
				oTask_AudioRecord.StopRecordingAndSend();
				oTask_AudioRecord.WaitForDone(3);
			} else {
				oTask_AudioRecord.StopRecordingAndCancel();
			}
			oTask_AudioRecord = null;
		}
		if (!bCleared) {
			// After an error no send or cancel sound plays, leaving the error sound as the last
			// one.
			if (!bErrorOccurred) {
				if (bStoppedOK) {
					AppSounds.StopRecordingAndSend(null);
				} else {
					AppSounds.StopRecordingAndCancel(null);
				}
			}
			bCleared = true;
		}
		// May run more than once, from here and from the announcement callback; any throwable from
		// finish is ignored.
		try {
			finish();
		} catch (Throwable e) {
		}
	}

	/**
	 * The parameter hides the field of the same name; it only picks red text for errors and light
	 * blue otherwise.
	 */
	private void SetText(String sText, boolean bErrorOccurred) {
		oTVElapsed.setText(sText);
		oTVElapsed.setTextColor(bErrorOccurred? Const.COLOR_RED : Const.COLOR_LIGHT_BLUE);
	}
	@Override
	public void AudioRecord_BlockRecorded(final int iBlockNum) {
		// post runs the update on the UI thread, since this callback can come from the recording
		// task's thread.
		oTVElapsed.post(new Runnable() {
			@Override
			public void run() {
				// Block 0 shows just the started text; any later block number is passed to
				// FormatDate_Seconds and appended, for example block 5 is appended as
				// FormatDate_Seconds(5).
				if (iBlockNum == 0) {
					SetText(Const.ResourceString(R.string.RECORDING_STARTED) + "...", false);
				} else {
					SetText(Const.ResourceString(R.string.RECORDING_STARTED) + "..." + FormatInterval.FormatDate_Seconds(iBlockNum), false);
				}
			}});
	}

	@Override
	public void AudioRecord_Stopped() {
		oTVElapsed.post(new Runnable() {
			@Override
			public void run() {
				SetText(Const.ResourceString(R.string.RECORDING_STOPPED), false);
			}});
	}

	@Override
	public void AudioRecord_Error(final String sErrorMsg) {
		// Set before anything else so a later StopRecording skips its end sound.
		bErrorOccurred = true;
		// When Config reports the app expired, the screen just closes without showing the error.
		if (Config.Expired_Get()) {
			finish();
		} else {
			oTVElapsed.post(new Runnable() {
				@Override
				public void run() {
					SetText(sErrorMsg, true);
					// Hides the stop hint once an error is shown.
					oTVTouchToStop.setVisibility(View.GONE);
					AppSounds.RecordingError(sErrorMsg);
				}});
		}
	}

	@Override
	public void ShakeMgrActions_ShakeOccurred() {
		// A shake cancels only when the setting allows it.
		if (Config.ShakeStopsRecording_Get()) {
			SetCancelled();
		}
	}

	@Override
	public void ShakeMgrActions_OnVolumeDown() {
	}

	@Override
	public void ShakeMgrActions_OnVolumeUp() {
	}

	@Override
	public void ShakeMgrActions_OnSwipeUp() {
	}

	@Override
	public void ShakeMgrActions_OnSwipeDown() {
	}

	@Override
	public void ShakeMgrActions_OnSwipeLeft() {
		SetCancelled();
	}

	@Override
	public void ShakeMgrActions_OnSwipeRight() {
		SetCancelled();
	}


	@Override
	public void ShakeMgrActions_OnTap() {
		// The only gesture that ends with the message being sent.
		SetStopped();
	}
}
