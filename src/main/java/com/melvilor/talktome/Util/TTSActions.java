/*
 * Completion callback for one TTS request, holding its assigned tag.
 */
package com.melvilor.talktome.Util;

public abstract class TTSActions {

	public abstract void TTSActions_UtteranceComplete(String sUtteranceID);

	public String sUtteranceTag = "";

}
