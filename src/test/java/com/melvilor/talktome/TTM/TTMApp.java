package com.melvilor.talktome.TTM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.speech.tts.TextToSpeech;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.MsgList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Peer;
import com.melvilor.talktome.Web.Dialog_Cmd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The app of the hands-free tests: the device "ann" on her tabs with her contact Bob, another
 * phone whose commands go out as the app's workers send them. The host has an accelerometer and a
 * text-to-speech engine (Robolectric's ends each utterance at once). The app keeps its state in
 * statics, so each test class (a JVM of its own) holds one test.
 */
class TTMApp
{
	static final String BOB = "b0b0b0b0b0b0b0b0";
	private static SensorManager oSensors;
	private static Sensor oAccelerometer;
	private static int iHeard = 0;
	private static Peer oBob;

	static TabActivity_TalkToMe Start() throws Exception
	{
		AppHarness.StartServer();
		oSensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		oAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(oSensors).addSensor(oAccelerometer);
		Config.TalkToMeEnabled_Set(true);
		oBob = new Peer(BOB, "bob").TakeCode("");
		TabActivity_TalkToMe oTabs = AppHarness.StartAsAnn().get();
		AppHarness.IdleUntil("device key", 30, () -> !Config.DeviceKey_Get().equals(""));

		// The engine has its voice data, then reports that it is up; only then is it given a language
		shadowOf(oTabs).receiveResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertNull(Tts().getCurrentLanguage());
		Tts().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Locale.getDefault(), Tts().getCurrentLanguage());

		Dialog_Cmd.AddNewConnection(oTabs, new RowContact("bob", "", "Bob", "Ann", "", "", 0, 0, 0, 0, false, false, false, "", false, false));
		AppHarness.IdleUntil("Bob", 30, () -> ContactList.FindContactByContactCode("bob") != null && !Bob().sContactCodeKey.equals(""));
		return oTabs;
	}

	static RowContact Bob()
	{
		return ContactList.FindContactByContactCode("bob");
	}

	/** Bob sends Ann a one-second message, as his ThreadUtil_SendMessage does, and the app receives it. */
	static RowMsgHeader BobSends() throws Exception
	{
		Thread.sleep(20);
		String sKey = oBob.Start("ann", "");
		oBob.Upload(sKey, 0, true, new byte[16000]);
		AppHarness.IdleUntil("Bob's message", 60, () -> MsgList.FindMsgByBlockBaseKey(sKey) != null && MsgList.FindMsgByBlockBaseKey(sKey).bComplete);
		return MsgList.FindMsgByBlockBaseKey(sKey);
	}

	/** A shake of the phone, well apart from the last one. */
	static void Shake() throws Exception
	{
		Thread.sleep(800);
		shadowOf(oSensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(oAccelerometer)
			.setValues(new float[] { 0, 0, SensorManager.GRAVITY_EARTH + 20 }).build());
	}

	static ShadowTextToSpeech Tts()
	{
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	static String Say(int iResID)
	{
		return Const.ResourceString(iResID);
	}

	/** Waits until the engine is asked to speak a text holding all of saParts, after the one heard last. */
	static String Hear(String... saParts)
	{
		final String[] saFound = new String[1];
		AppHarness.IdleUntil("speech of " + String.join(" ", saParts), 60, () -> {
			List<String> oaSpoken = Tts().getSpokenTextList();
			for (int iText = iHeard; iText < oaSpoken.size() && saFound[0] == null; iText++)
			{
				String sText = oaSpoken.get(iText);
				if (Arrays.stream(saParts).allMatch(sText::contains))
					saFound[0] = sText;
				iHeard = iText + 1;
			}
			return saFound[0] != null;
		});
		return saFound[0];
	}
}
