/*
 * Holds process-wide static state: the audio manager, the text-to-speech engine, the screen-size
 * helper, the sequential-message player with its shared PlayMsgMgr, and an on/off flag. onCreate
 * builds these, so the static helpers depend on it having run first. Every Speak overload ends in
 * oTTS.Speak. StopPlaying silences speech, cancels the single-message thread and swaps in a fresh
 * sequential player. SetSpeakerHeadsetItems sets both the audio mode and the stream constant that
 * other code reads from Const.
 */
package com.melvilor.talktome;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.analytics.Tracker;
import com.melvilor.talktome.Audio.PlayMsgMgr;
import com.melvilor.talktome.Audio.PlaySeqMsgs;
import com.melvilor.talktome.Audio.ThreadUtil_PlayMsg;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.ScreenOnOffReceiver;
import com.melvilor.talktome.Util.TTS;
import com.melvilor.talktome.Util.TTSActions;
import com.bellara.Util.Global;
import com.bellara.Util.Util_Log;
import com.bellara.Util.Util_Size;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class Application_TalkToMe extends Application {
	// Analytics Items
	private static final String PROPERTY_ID = "UA-00000000-0";
	/**
	 * Google Analytics trackers keyed by TrackerName.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	// Audio Items
	public static int iRamMB;
	/**
	 * Null until onCreate assigns it, and SetSpeakerHeadsetItems uses it straight away.
	 */
	public static AudioManager oAudioManager;
	//
	public static TTS oTTS;
	/**
	 * Atomic so the flag can be set and read from different threads without locking.
	 */
	private static final AtomicBoolean bTalkToMeEnabled = new AtomicBoolean(false);
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that initialises
	 * this class. Its empty handleMessage means it only runs the Runnables posted through AddCmd.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message oMsg) {
		}
	};
	/**
	 * True only when the flag is set and ScreenOnOffReceiver.DeviceBlack() returns false.
	 */
	public static boolean TalkToMeEnabled() {
		return bTalkToMeEnabled.get() && !ScreenOnOffReceiver.DeviceBlack();
	}
	public static void TalkToMeSet(boolean bValue) {
		bTalkToMeEnabled.set(bValue);
	}
	/**
	 * bFlush true maps to QUEUE_FLUSH, which drops anything still queued; false maps to QUEUE_ADD,
	 * which plays after it.
	 */
	public static String Speak(String sMsg, TTSActions oTTSActions, boolean bFlush) {
		return oTTS.Speak(sMsg, oTTSActions, bFlush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD);
	}
	public static String Speak(String sMsg, TTSActions oTTSActions) {
		return Speak(sMsg, oTTSActions, true);
	}
	public static void AddSilence(int iMs) {
		oTTS.AddSilence(iMs);
	}
	public static String Speak(String sMsg) {
		return Speak(sMsg, null);
	}
	/**
	 * Speaking an empty string with a flush empties the queue, which cuts off any current speech.
	 */
	public static String ClearSpeech() {
		return Speak("");
	}

	// Threading Items
	public static void AddCmd(Runnable oThread) {
		handler.post(oThread);
	}

	// Util_Size Items
	public static Util_Size oUtilSize;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebuilt on each configuration change, such as rotation, so size values match the new
		// screen.
		oUtilSize = new Util_Size(this);
	}  

	// Play Sequential Messages Items
	private static PlaySeqMsgs oPlaySeqMsgs;
	private static PlayMsgMgr oPlayMsgMgr = new PlayMsgMgr();
	public static boolean PlaySeqMsgsActive() {
		PlaySeqMsgs oHold = oPlaySeqMsgs;
		// Returns false while no player has been created.
		if (oHold == null) {
			return false;
		} else {
			return oPlaySeqMsgs.Active();
		}
	}
	/**
	 * On the first call oPlaySeqMsgs is null, so its StopPlaying throws; the catch swallows that
	 * and any other failure. A new PlaySeqMsgs is then built around the single shared PlayMsgMgr.
	 */
	public static PlaySeqMsgs PlaySeqMsgsCancel() {
		try {
			oPlayMsgMgr.StopPlaying();
			oPlaySeqMsgs.StopPlaying();
		} catch (Throwable e) {
		}
		oPlaySeqMsgs = new PlaySeqMsgs(oPlayMsgMgr);
		return oPlaySeqMsgs;
	}
	public static PlayMsgMgr PlayMsgMgrGet() {
		return oPlayMsgMgr;
	}
	/**
	 * Order: clear speech, cancel the one-message thread, then replace the sequential player.
	 */
	public static void StopPlaying() {
		Speak("");
		ThreadUtil_PlayMsg.Cancel();
		PlaySeqMsgsCancel();
	}
	public static void SetSpeakerHeadsetItems(boolean bSpeakerOn, boolean bHeadsetOn) {
		// NOTE:  Takes care of HEADPHONES and SPEAKER checkboxes...
		if (bHeadsetOn) {
			// Headset on puts audio in call mode; for example, headset off with speaker on gives
			// normal mode with the speakerphone on.
			oAudioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			oAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
		oAudioManager.setSpeakerphoneOn(bSpeakerOn); 
		// Music stream only when neither headset nor speaker is on, otherwise the voice call stream
		if (!bHeadsetOn && !bSpeakerOn) {
			Const.AUDIO_STREAM_USED = AudioManager.STREAM_MUSIC;
		} else {
			Const.AUDIO_STREAM_USED = AudioManager.STREAM_VOICE_CALL;
		}

		if (bHeadsetOn) {
			SetupBluetoothHeadphone();
		}
	}
	public static void SetupBluetoothHeadphone() {
		try {
			// Bluetooth SCO failures are ignored, so a missing Bluetooth headset does not stop
			// startup.
			oAudioManager.startBluetoothSco();
		} catch (Throwable e) {

		}
	}

	// Init Items
	@Override
	public void onCreate() {
		super.onCreate();

		Global.Init(this, "TTM", "talk_to_me");

		// Init Screen Sizes
		oUtilSize = new Util_Size(this);

		// Init Const values
		Const.SetContext(getApplicationContext());

		// Init Audio Items
		oAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// Needs oAudioManager from the previous line and applies the saved speaker and headset
		// settings.
		SetSpeakerHeadsetItems(Config.AudioSpeakerOn_Get(), Config.AudioHeadsetOn_Get());
		oTTS = new TTS();

		// Init Play Sequential Messages
		PlaySeqMsgsCancel();

		//
		Util_Log.LogError("Started");
		// Force English...
		if (Config.ForceEnglish_Get()) {
			// When English is forced, both the default Locale and the base context's resource
			// configuration switch to English.
			Configuration config = getBaseContext().getResources().getConfiguration();
		    config.locale = Locale.ENGLISH;
		    Locale.setDefault(config.locale);
			getBaseContext().getResources().updateConfiguration(config, getResources().getDisplayMetrics());  
		}
	}

	/**
	 * Keys for the mTrackers map.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER
	}
}
