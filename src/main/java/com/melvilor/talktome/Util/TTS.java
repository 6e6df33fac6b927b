/*
 * Wraps an Android TextToSpeech engine supplied through SetTTS and prepared by InitTTS. Each Speak
 * or PlayEarcon request gets an increasing utterance tag. Its TTSActions is stored under that tag,
 * and the engine call is queued through Application_TalkToMe.AddCmd. When the engine reports a
 * finished utterance, only the most recently issued tag leads to a completion callback.
 */
package com.melvilor.talktome.Util;

import android.speech.tts.TextToSpeech;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TTS implements TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech oTts = null;
	/**
	 * Starts at 1 and is incremented before use, so the first tag is "2".
	 */
	private final AtomicInteger oUtteranceID =  new AtomicInteger(1);
	private final ConcurrentHashMap<String,TTSActions>  oStoreUtterance = new ConcurrentHashMap<String,TTSActions>();

	
	@Override
	public void onUtteranceCompleted(final String sUtteranceTag) {
		// The stored action is always removed. The callback is posted only when this tag is still
		// the newest, so completions of superseded utterances are dropped.
		final TTSActions oTTSActions = oStoreUtterance.remove(sUtteranceTag);
		if (Integer.toString(oUtteranceID.get()).equals(sUtteranceTag))
		{
		Application_TalkToMe.AddCmd(new Runnable()
		{
			public void run() {
				if (oTTSActions != null)
				{
					// Checked again on the command queue, because a newer request may have been
					// issued after the completion event.
					if (Integer.toString(oUtteranceID.get()).equals(sUtteranceTag))
					{
						oTTSActions.TTSActions_UtteranceComplete(sUtteranceTag);
						oStoreUtterance.remove(sUtteranceTag);
					}
				}
			}
		});
		}
	}
	
	public void Stop()
	{
		try {
			if (oTts != null)
			{
				oTts.stop();
				oTts.shutdown();
			}
		} catch(Throwable e) {
			// Pretend it didn't happen
		}

	}

	
	public void AddSilence(int iMs)
	{
		try {
			// No utterance ID is passed, so silence never triggers a completion callback.
			oTts.playSilence(iMs,TextToSpeech.QUEUE_ADD,null);
		} catch(Throwable e) {
			// Pretend it didn't happen
		}

	}
	
	public void SetTTS(TextToSpeech oTts)
	{
		this.oTts = oTts;
	}
	
	
	public void InitTTS()
	{
		try
		{
			// Must follow SetTTS, since a null engine throws here and the failure is swallowed.
			oTts.setOnUtteranceCompletedListener(this);
			oTts.addEarcon("[beep]", "com.melvilor.talktome", R.raw.beep_8k);
		} catch(Throwable e) {
			// Pretend it didn't happen
		}

	}
	
	
	private TTSActions BlankTTSActions()
	{
		return new TTSActions()
		{
    		public void TTSActions_UtteranceComplete(String u) {
    			// Nothing to do
    		}
		};
	}
	
	/**
	 * Returns null when no engine is set. Otherwise it assigns the next tag, writes it into the
	 * action, stores the action under it, and builds the speak parameters with that tag and the
	 * app's audio stream.
	 */
	private HashMap<String, String> SetupTalk(TTSActions oTTSActions)
	{
		 HashMap<String, String> oTtsParms = null;
		 if (oTts == null) return null;
		 
		 oTtsParms = new HashMap<String, String>();
		 String sUtteranceTag = Integer.toString(oUtteranceID.incrementAndGet());
		 oTTSActions.sUtteranceTag = sUtteranceTag;
		 oStoreUtterance.put(sUtteranceTag, oTTSActions);
		 oTtsParms.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,sUtteranceTag);
		 oTtsParms.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(Const.AUDIO_STREAM_USED));

		return oTtsParms;
	}

	
	/**
	 * When the app is disabled, the callback runs at once with an empty tag and "" is returned.
	 * With no engine, "" is returned and no callback runs.
	 */
	public String Speak(final String sMsg, TTSActions oTTSActions, final int iQueueFlush)
	{   
		if (!Application_TalkToMe.TalkToMeEnabled())
		{
			if (oTTSActions != null)
				oTTSActions.TTSActions_UtteranceComplete("");
    		return "";
		}

        if (oTTSActions == null)
        	oTTSActions = BlankTTSActions();

		final HashMap<String,String> oTtsParms = SetupTalk(oTTSActions);
 	
		if (oTtsParms == null) return "";

		final String sUtteranceTag = oTTSActions.sUtteranceTag;
		
		Application_TalkToMe.AddCmd(new Runnable()
			{
				public void run() {
					// A flushing request for a non-empty message waits 200 ms before speaking.
					if (!sMsg.equals("") && (iQueueFlush == TextToSpeech.QUEUE_FLUSH))
					{
						Util.Sleep(200);
					}
					
					try
					{
						int iLocalResult = oTts.speak(sMsg,iQueueFlush,oTtsParms);
						if (iLocalResult != TextToSpeech.SUCCESS)
							Util_Log.LogError("Speaking ERROR " + sUtteranceTag);
					} catch(Throwable e) {
						// Pretend it didn't happen
					}
				}
			});

		// Returns the tag assigned by SetupTalk. Reusing one TTSActions across calls overwrites
		// its tag each time.
		return oTTSActions.sUtteranceTag;
	}

	
	public String Speak(final String sMsg, TTSActions oTTSActions)
	{
		return Speak(sMsg,oTTSActions,TextToSpeech.QUEUE_FLUSH);
	}
	
	
	/**
	 * Earcons are always queued after current speech, never flushing it; "[beep]" is the name
	 * registered in InitTTS.
	 */
	public String PlayEarcon(final String sMsg, TTSActions oTTSActions)
	{
		if (!Application_TalkToMe.TalkToMeEnabled())
		{
			if (oTTSActions != null)
				oTTSActions.TTSActions_UtteranceComplete("");
    		return "";
		}

        if (oTTSActions == null)
        	oTTSActions = BlankTTSActions();

		final HashMap<String,String> oTtsParms = SetupTalk(oTTSActions);
 	
		if (oTtsParms == null) return "";

		Application_TalkToMe.AddCmd(new Runnable()
			{
				public void run() {
					try
					{
						oTts.playEarcon(sMsg,TextToSpeech.QUEUE_ADD,oTtsParms);
					} catch(Throwable e) {
						// Pretend it didn't happen
					}
				}
			});

		return oTTSActions.sUtteranceTag;
	}

}
