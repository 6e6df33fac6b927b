/*
 * Starts the whole app through its splash against a test server, then opens the Options tab and
 * drives its views by id. The helpers keep the started tabs in oActivity, wait after every click,
 * and compare icons by the drawable resource they were made from. Each test stores Config values
 * before StartOnOptions, so the tab is built showing them. Per control it then checks what the
 * control shows, what Config holds after a click, and what the app did through shadowed Android
 * services: sensors, vibrator, media player, audio manager and notification manager. MediaRows is
 * registered as the media provider for the ringtone test.
 */
package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellara.GSoftSpinner.GSoftSpinner;
import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.Enum_VibrateType;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone;
import com.melvilor.talktome.TTM.Activity_TTM;
import com.melvilor.talktome.Util.Notify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * The Options tab as a user works it on the started app: each control shows the stored setting,
 * changing it stores it, and the code that reads the setting acts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTabTest
{
	/**
	 * Set by StartOnOptions, and every helper below reads views from it, so each test must call
	 * StartOnOptions before using them.
	 */
	private TabActivity_TalkToMe oActivity;

	/** Starts the app from its launcher with a connect code key stored and opens the Options tab. */
	private void StartOnOptions() throws Exception
	{
		AppHarness.StartServer();
		// A key is stored before the splash starts, so the splash opens the tabs rather than the
		// connect-code screen that FirstRunTest reaches with no key.
		Config.ConnectCodeKey_Set("OptionsKey");
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		// Waits for the tabs the splash starts, then switches them to Options.
		oActivity = OpenOptions(AppHarness.StartedActivity(TabActivity_TalkToMe.class, 20));
	}

	/**
	 * Clicks the tab widget's child at index TAB_OPTIONS, so that constant has to match the tab's
	 * place in the widget. It then waits until the force-English box exists, which shows the
	 * fragment's views have been made.
	 */
	private static TabActivity_TalkToMe OpenOptions(TabActivity_TalkToMe oTabs)
	{
		((TabHost) oTabs.findViewById(android.R.id.tabhost)).getTabWidget().getChildAt(TabActivity_TalkToMe.TAB_OPTIONS).performClick();
		AppHarness.IdleUntil("options tab", 10, () -> oTabs.findViewById(R.id.Options_CheckBox_ForceEnglish) != null);
		return oTabs;
	}

	/**
	 * Generic, so callers can assign the result to a CheckBox, a GSoftSpinner or another view type
	 * without a cast.
	 */
	private <T extends View> T View(int iID)
	{
		return oActivity.findViewById(iID);
	}

	private void Click(int iID)
	{
		View(iID).performClick();
		// The condition is always true, so this is only the harness wait used after a click,
		// before the next assert reads its result.
		AppHarness.IdleUntil("click", 5, () -> true);
	}

	private int Picture(int iID)
	{
		// Returns the R.drawable id the ImageView's current picture was made from, so icon swaps
		// can be compared as resource ids.
		return shadowOf(((ImageView) View(iID)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void SectionsOpenAndCheckBoxesShowStoreAndTakeEffect() throws Exception
	{
		Application oApp = RuntimeEnvironment.getApplication();
		// These stored values are what the boxes below must show at start. They line up with
		// baShown: false, true, false, true, false.
		Config.TalkToMeEnabled_Set(false);
		Config.ShakeStopsRecording_Set(true);
		Config.TalkToMeVerbose_Set(false);
		Config.TalkToMeScreenOff_Set(true);
		Config.NotifyDefaultAddNotification_Set(false);
		StartOnOptions();

		// Each row holds a section's body, its header text and its arrow image. Every body starts
		// hidden. The header opens it and the arrow closes it. A second arrow click follows, but
		// its result is not checked here.
		int[][] iaSections = {
			{ R.id.Options_LinearLayout_ConnectCode, R.id.Options_TextView_ConnectCode, R.id.Options_ImageView_ConnectCode },
			{ R.id.Options_LinearLayout_TalkMode, R.id.Options_TextView_TalkMode, R.id.Options_ImageView_TalkMode },
			{ R.id.Options_LinearLayout_Notify, R.id.Options_TextView_Notify, R.id.Options_ImageView_Notify },
			{ R.id.Options_LinearLayout_AdvancedOptions, R.id.Options_TextView_AdvancedHeader, R.id.Options_ImageView_AdvancedHeader } };
		for (int[] iaSection : iaSections)
		{
			assertEquals(View.GONE, View(iaSection[0]).getVisibility());
			Click(iaSection[1]);
			assertEquals(View.VISIBLE, View(iaSection[0]).getVisibility());
			Click(iaSection[2]);
			assertEquals(View.GONE, View(iaSection[0]).getVisibility());
			Click(iaSection[2]);
		}

		// These are parallel arrays: box i, the Config getter for that box, and the value it
		// should show at start. Each click must store the opposite. For example, box 1 (shake to
		// stop recording) shows true, so after its click ShakeStopsRecording_Get() must be false.
		int[] iaBoxes = { R.id.Options_CheckBox_TalkToMeEnabled, R.id.Options_CheckBox_ShakeToStopRecording,
			R.id.Options_CheckBox_TalkToMeVerbose, R.id.Options_CheckBox_ScreenOff,
			R.id.Options_CheckBox_NotifyInStatusBar, R.id.Options_CheckBox_ForceEnglish };
		BooleanSupplier[] oaStored = { Config::TalkToMeEnabled_Get,
			Config::ShakeStopsRecording_Get, Config::TalkToMeVerbose_Get,
			Config::TalkToMeScreenOff_Get, Config::NotifyDefaultAddNotification_Get,
			Config::ForceEnglish_Get };
		// Force English is not set by this test, and it shows unchecked.
		boolean[] baShown = { false, true, false, true, false, false };
		for (int iBox = 0; iBox < iaBoxes.length; iBox++)
		{
			assertEquals("box " + iBox, baShown[iBox], ((CheckBox) View(iaBoxes[iBox])).isChecked());
			Click(iaBoxes[iBox]);
			assertEquals("box " + iBox, !baShown[iBox], oaStored[iBox].getAsBoolean());
		}

		// Start program off hides and clears Unlock device, and a message no longer starts the app
		assertTrue(((CheckBox) View(R.id.Options_CheckBox_NotifyStartProgram)).isChecked());
		// Unlock device is switched on first, so the test can see start-program off clear it.
		Click(R.id.Options_CheckBox_UnlockDevice);
		assertTrue(Config.UnlockDeviceOnMsg_Get());
		Click(R.id.Options_CheckBox_NotifyStartProgram);
		assertEquals(View.GONE, View(R.id.Options_LinearLayout_UnlockDevice).getVisibility());
		assertFalse(Config.UnlockDeviceOnMsg_Get());
		// With start-program off, StartApp returns false, so a message no longer starts the app;
		// turning it back on makes it return true again.
		assertFalse(TabActivity_TalkToMe.StartApp(oApp));
		Click(R.id.Options_CheckBox_NotifyStartProgram);
		assertEquals(View.VISIBLE, View(R.id.Options_LinearLayout_UnlockDevice).getVisibility());
		assertTrue(TabActivity_TalkToMe.StartApp(oApp));

		// Unlock device takes effect on the next main screen, Force English at the next start
		Click(R.id.Options_CheckBox_UnlockDevice);
		// A new tabs activity reads the unlock setting as it is built, and its window flags then
		// include FLAG_DISMISS_KEYGUARD.
		TabActivity_TalkToMe oNext = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		assertTrue((oNext.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD) != 0);
		// Calling the application's onCreate again acts as the next start; with force English
		// stored, the default locale becomes English.
		oApp.onCreate();
		assertEquals(Locale.ENGLISH, Locale.getDefault());
	}

	/** A reading of the accelerometer: gravity plus fRise. */
	private static void Shake(SensorManager oSensors, Sensor oAccelerometer, float fRise) throws Exception
	{
		Thread.sleep(800);
		// Only z is raised, with x and y at 0, so the reading's size is gravity plus fRise.
		shadowOf(oSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(oAccelerometer)
			.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH + fRise }).build());
	}

	/** Whether the app started Talk-to-me since the last call. */
	private static boolean TTMStarted()
	{
		boolean bStarted = false;
		Intent oIntent;
		// Drains the application's queue of started activities, so each call sees only the starts
		// made since the last call. It returns true if any of them was Activity_TTM.
		while ((oIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
		{
			// An intent without a component, such as an implicit one, cannot be Activity_TTM and
			// is skipped instead of throwing.
			bStarted |= oIntent.getComponent() != null && oIntent.getComponent().getClassName().equals(Activity_TTM.class.getName());
		}
		return bStarted;
	}

	@Test
	public void ShakeOpensTalkToMeOnlyWhenEnabledAndAboveTheThreshold() throws Exception
	{
		SensorManager oSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added to the shadow sensor manager before the app starts, so the
		// app finds one when it listens for shakes.
		Sensor oAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(oSensors).addSensor(oAccelerometer);
		StartOnOptions();
		Click(R.id.Options_TextView_TalkMode);
		// This click leaves Talk-to-me off: the rise of 20 below starts nothing. The later click
		// turns it back on.
		Click(R.id.Options_CheckBox_TalkToMeEnabled);
		// Screen off is set so that the Talk-to-me screen must open with its black layout shown.
		Click(R.id.Options_CheckBox_ScreenOff);
		((GSoftSpinner) View(R.id.FragmentOptions_GSoftSpinner_ShakeThreshold)).setSelection(2);

		Shake(oSensors, oAccelerometer, 20);
		assertFalse(TTMStarted());
		Click(R.id.Options_CheckBox_TalkToMeEnabled);

		// A contact's message list makes its shake manager with the threshold now stored
		RowContact oContact = new RowContact("bob", "BobKey", "Bob", "", "", "", 0, 0, 0, 0, false, false, false, "", false, false);
		// The contact is stored so the messages list can open it.
		ContactList.Insert(oContact);
		Activity_MessagesList.Run(oActivity, oContact);
		// The tabs are paused by hand, the way a real start of another screen would pause them,
		// before waiting for the message list.
		new Instrumentation().callActivityOnPause(oActivity);
		AppHarness.StartedActivity(Activity_MessagesList.class, 10);
		// With threshold entry 2 chosen and Talk-to-me on, a rise of 8 starts nothing but a rise
		// of 28 opens Talk-to-me. The threshold therefore lies between these two readings.
		Shake(oSensors, oAccelerometer, 8);
		assertFalse(TTMStarted());
		Shake(oSensors, oAccelerometer, 28);
		Activity_TTM oTTM = AppHarness.StartedActivity(Activity_TTM.class, 10);
		// Because screen off was set, the black layout covers the Talk-to-me screen.
		assertEquals(View.VISIBLE, oTTM.findViewById(R.id.TTM_LinearLayout_Black).getVisibility());
	}

	@Test
	public void VibrateAndSoundTestsAndAMessageFollowTheSettings() throws Exception
	{
		// A content URI used as the stored ringtone, so the sound played can be traced to it.
		Uri oSound = Uri.parse("content://media/internal/audio/media/7");
		Config.NotifyDefaultVibrate_Set(false);
		Config.NotifyDefaultVibrationType_Set(Enum_VibrateType.VIBRATE_LONG_ONE);
		Config.NotifyDefaultRingtoneURI_Set(oSound.toString());
		Config.NotifyDefaultAddNotification_Set(false);
		ArrayList<ShadowMediaPlayer> oaPlayers = new ArrayList<>();
		// Every player reports a 500 ms duration with no preparation delay. Each player made is
		// recorded in the order it was created, so the test can count plays and check the last
		// one.
		ShadowMediaPlayer.setMediaInfoProvider(oSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((oPlayer, oShadow) -> oaPlayers.add(oShadow));
		Vibrator oVibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		StartOnOptions();
		Click(R.id.Options_TextView_TalkMode);
		Click(R.id.Options_TextView_Notify);

		// Vibrate on plays the stored pattern; a new type plays its own and is stored
		GSoftSpinner oSpinner = View(R.id.Options_Spinner_VibrateOptions);
		// The stored VIBRATE_LONG_ONE shows at spinner position 3.
		assertEquals(3, oSpinner.getSelectedItemPosition());
		// Nothing has vibrated yet, so a pattern seen later comes from the clicks below.
		assertNull(shadowOf(oVibrator).getPattern());
		Click(R.id.Options_CheckBox_Vibrate);
		assertTrue(Config.NotifyDefaultVibrate_Get());
		// Turning vibrate on plays the stored long-one pattern: no wait, then 600 ms on.
		assertArrayEquals(new long[] { 0, 600 }, shadowOf(oVibrator).getPattern());
		oSpinner.setSelection(1);
		// Entry 1 is stored as type value 1. Its pattern is two 200 ms buzzes with a 200 ms gap
		// between them.
		AppHarness.IdleUntil("vibrate type", 5, () -> Config.NotifyDefaultVibrationType_Get().Value() == 1);
		assertArrayEquals(new long[] { 0, 200, 200, 200 }, shadowOf(oVibrator).getPattern());

		// Play sound on plays the stored sound
		Click(R.id.Options_CheckBox_PlaySound);
		assertTrue(Config.NotifyDefaultPlaySound_Get());
		// One player was made for the test sound, its source is the stored URI, and it is playing.
		assertEquals(1, oaPlayers.size());
		assertEquals(DataSource.toDataSource(oActivity, oSound), oaPlayers.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, oaPlayers.get(0).getState());

		// A message: vibrate now off, sound on, no status bar notice
		Click(R.id.Options_CheckBox_Vibrate);
		// The vibrator's pattern is cleared, so the null below shows that the message did not
		// vibrate.
		ShadowVibrator.reset();
		// A bare message header is enough to run the app's received-message path.
		Notify.MsgReceived(Const.oContext, new RowMsgHeader());
		assertNull(shadowOf(oVibrator).getPattern());
		// A second player plays the message sound, because play sound is still on.
		assertEquals(2, oaPlayers.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, oaPlayers.get(1).getState());
		// No status bar notice appears, because adding a notification was stored as off.
		assertEquals(0, shadowOf((NotificationManager) oActivity.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/** The host's notification sounds: two rows of MediaStore's internal audio. */
	public static class MediaRows extends ContentProvider
	{
		/**
		 * Answers any query with MatrixCursor rows for ids 7 and 9, stepping by 2, but only when
		 * the URI contains "internal"; other URIs get an empty cursor. Every requested column
		 * other than _id gets the text "Chime " plus the id, for example "Chime 9".
		 */
		@Override
		public Cursor query(Uri oUri, String[] saColumns, String sWhere, String[] saArgs, String sOrder)
		{
			// The cursor has exactly the columns the caller asked for, in the caller's order.
			MatrixCursor oCursor = new MatrixCursor(saColumns);
			for (int iID = 7; iID <= 9 && oUri.toString().contains("internal"); iID += 2)
			{
				Object[] oaRow = new Object[saColumns.length];
				for (int iCol = 0; iCol < saColumns.length; iCol++)
				{
					oaRow[iCol] = saColumns[iCol].equals("_id") ? (Object) iID : "Chime " + iID;
				}
				oCursor.addRow(oaRow);
			}
			return oCursor;
		}

		@Override
		public boolean onCreate()
		{
			// Returns true to report that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri oUri)
		{
			return null;
		}

		@Override
		public Uri insert(Uri oUri, ContentValues oValues)
		{
			return null;
		}

		@Override
		public int delete(Uri oUri, String sWhere, String[] saArgs)
		{
			return 0;
		}

		@Override
		public int update(Uri oUri, ContentValues oValues, String sWhere, String[] saArgs)
		{
			return 0;
		}
	}

	@Test
	public void RingtoneChosenPlaysAndIsStoredOnBack() throws Exception
	{
		Robolectric.setupContentProvider(MediaRows.class, "media");
		ArrayList<ShadowMediaPlayer> oaPlayers = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(oSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((oPlayer, oShadow) -> oaPlayers.add(oShadow));
		// Only the ringtone id is stored; the label below still reads not set.
		Config.NotifyDefaultRingtoneID_Set(7);
		StartOnOptions();
		Click(R.id.Options_TextView_Notify);
		assertEquals(oActivity.getString(R.string.RINGTONE_NOT_SET), ((TextView) View(R.id.Options_TextView_Ringtone)).getText().toString());

		Click(R.id.Options_TextView_Ringtone);
		Activity_ChooseRingtone oChooser = AppHarness.StartedActivity(Activity_ChooseRingtone.class, 10);
		RadioGroup oGroup = oChooser.findViewById(R.id.RingtoneList_RadioGroup_Ringtones);
		// The list has one radio button per MediaRows row: ids 7 and 9.
		assertEquals(2, oGroup.getChildCount());
		// The first button, for the stored id 7, starts checked.
		assertTrue(((RadioButton) oGroup.getChildAt(0)).isChecked());
		RadioButton oChoice = (RadioButton) oGroup.getChildAt(1);
		assertEquals("Chime 9", oChoice.getText().toString());
		// Clicking a ringtone plays it at once, from the URI built from its id 9.
		oChoice.performClick();
		Uri oSound = Uri.parse("content://media/internal/audio/media/9");
		assertEquals(DataSource.toDataSource(oChooser, oSound), oaPlayers.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, oaPlayers.get(0).getState());

		// Back both stores the choice and closes the chooser. It stores the id, the description
		// and the URI, and it turns play sound on.
		oChooser.onBackPressed();
		assertTrue(oChooser.isFinishing());
		assertEquals(9, Config.NotifyDefaultRingtoneID_Get());
		assertEquals("Chime 9", Config.NotifyDefaultRingtoneDesc_Get());
		assertEquals(oSound.toString(), Config.NotifyDefaultRingtoneURI_Get());
		assertTrue(Config.NotifyDefaultPlaySound_Get());
		// The tab already shows the new choice, with no extra resume.
		assertTrue(((CheckBox) View(R.id.Options_CheckBox_PlaySound)).isChecked());
		assertEquals("Chime 9", ((TextView) View(R.id.Options_TextView_Ringtone)).getText().toString());
	}

	@Test
	public void SpeakerHeadsetAndRotationIconsSwitchSettingPictureAndDevice() throws Exception
	{
		StartOnOptions();
		AudioManager oAudio = (AudioManager) oActivity.getSystemService(Context.AUDIO_SERVICE);
		// At start the speaker shows on, the headset shows off, and the device speakerphone is on.
		assertEquals(R.drawable.speaker_on, Picture(R.id.Options_ImageView_Speaker));
		assertEquals(R.drawable.headset_off, Picture(R.id.Options_ImageView_Headset));
		assertTrue(oAudio.isSpeakerphoneOn());

		Click(R.id.Options_ImageView_Speaker);
		assertFalse(Config.AudioSpeakerOn_Get());
		assertEquals(R.drawable.speaker_off, Picture(R.id.Options_ImageView_Speaker));
		assertFalse(oAudio.isSpeakerphoneOn());
		// With both speaker and headset off, the app plays on STREAM_MUSIC, which the click stores
		// in the static Const.AUDIO_STREAM_USED.
		assertEquals(AudioManager.STREAM_MUSIC, Const.AUDIO_STREAM_USED);

		Click(R.id.Options_ImageView_Headset);
		assertTrue(Config.AudioHeadsetOn_Get());
		assertEquals(R.drawable.headset_on, Picture(R.id.Options_ImageView_Headset));
		// Headset on puts the audio manager in call mode and switches the stream to voice call.
		assertEquals(AudioManager.MODE_IN_CALL, oAudio.getMode());
		assertEquals(AudioManager.STREAM_VOICE_CALL, Const.AUDIO_STREAM_USED);

		// Speaker on turns the headset off
		Click(R.id.Options_ImageView_Speaker);
		assertTrue(Config.AudioSpeakerOn_Get());
		assertFalse(Config.AudioHeadsetOn_Get());
		assertEquals(R.drawable.headset_off, Picture(R.id.Options_ImageView_Headset));
		assertEquals(AudioManager.MODE_NORMAL, oAudio.getMode());
		assertTrue(oAudio.isSpeakerphoneOn());

		// Rotation: locked at start, then free, then locked again
		assertEquals(R.drawable.screen_rotation_disabled, Picture(R.id.Options_ImageView_ScreenRotate));
		// The locked orientation is whatever the app set at start. The test only checks that it is
		// not SENSOR, and saves it so the re-lock can be checked against the same value.
		int iLocked = oActivity.getRequestedOrientation();
		assertTrue(iLocked != ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		Click(R.id.Options_ImageView_ScreenRotate);
		assertFalse(Config.ScreenRotateDisabled_Get());
		assertEquals(R.drawable.screen_rotation_enabled, Picture(R.id.Options_ImageView_ScreenRotate));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, oActivity.getRequestedOrientation());
		Click(R.id.Options_ImageView_ScreenRotate);
		assertTrue(Config.ScreenRotateDisabled_Get());
		assertEquals(R.drawable.screen_rotation_disabled, Picture(R.id.Options_ImageView_ScreenRotate));
		assertEquals(iLocked, oActivity.getRequestedOrientation());
	}

	@Test
	public void ButtonsOpenTheirJobs() throws Exception
	{
		StartOnOptions();
		Click(R.id.Options_TextView_ConnectCode);
		// Clears the starts made so far, so the next started activity is the one a button made.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		Click(R.id.Options_Button_ConnectCodeSet);
		assertEquals(Activity_ConnectCodeSet.class.getName(), shadowOf(oActivity).getNextStartedActivity().getComponent().getClassName());

		Click(R.id.Options_Button_InviteFriends);
		Intent oChooser = shadowOf(oActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT.
		Intent oEmail = oChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, oEmail.getAction());
		// The invite text holds the app's store page link, found by its package id.
		assertTrue(oEmail.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.melvilor.talktome"));
		// No recipient is filled in: the first EXTRA_EMAIL entry is empty.
		assertEquals("", oEmail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		Click(R.id.Options_Button_SearchContacts);
		TextView oMsg = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.DialogMsg_TextView_Msg);
		// Search contacts opens a dialog whose message starts with the loading-contacts text;
		// startsWith allows for more text after it.
		assertTrue(oMsg.getText().toString().startsWith(oActivity.getString(R.string.DIALOG_CMD_LOADING_CONTACTS)));
	}
}
