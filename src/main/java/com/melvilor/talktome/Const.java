/*
 * Shared constants and app-wide mutable settings: colours, lookup batch size, server timeouts and
 * addresses, and a cached string-resource lookup. SetContext, called from the application's
 * onCreate, must run before the first ResourceString call that loads from resources.
 * Application_TalkToMe.SetSpeakerHeadsetItems rewrites AUDIO_STREAM_USED at startup and whenever
 * the speaker or headset settings are applied.
 */
package com.melvilor.talktome;

import android.content.Context;
import android.media.AudioManager;
import android.util.SparseArray;

import com.bellara.Util.Util_Resource;

public class Const {
	// Fixed Colors
	public static final int COLOR_BLACK = 0xff000000;
	/**
	 * Colours are ARGB ints with full opacity in the top byte.
	 */
	public static final int COLOR_BLUE = 0xff0000ff;
	public static final int COLOR_DARK_GREEN = 0xff008000;
	public static final int COLOR_GRAY = 0xffe4e4e4;
	public static final int COLOR_GREEN = 0xff00ff00;
	public static final int COLOR_LIGHT_BLUE = 0xff33A1C9;
	public static final int COLOR_LIGHT_RED = 0xffFF5A5A;
	public static final int COLOR_ORANGE = 0xffffa500;
	public static final int COLOR_PURPLE = 0xff7500ED;
	public static final int COLOR_RED = 0xffff0000;
	public static final int COLOR_YELLOW = 0xffffff00;

	// Android Contacts
	public static final int CONTACTS_PER_LOOKUP = 25;
	public static final int DEFAULT_TEXT_SIZE = 14;

	// App Server
	public static final int SERVER_TIMEOUT = 60000;
	public static final int SOCKET_RETRIES = 3;
	public static final int SOCKET_TIMEOUT = 10000;

	// Master Servers Used for IP Lookup
	public static String sServer1 = "203.0.113.10";
	public static String sServer2 = "203.0.113.20";
	public static String sServerRelease = "";
	/**
	 * These copy their values once, when the class initialises, so later changes to sServerRelease
	 * or sServer1 do not reach them.
	 */
	public static String sSocketMasterIP = sServerRelease;
	public static String sFailedLookupIP = sServer1;
	public static String sIPServerDomain = "server.example";
	public static int[] iaPortList = {80, 1234, 12346, 42342};

	// Views
	public static Context oContext;
	private static SparseArray<String> oaRes = new SparseArray<String>();
	public static void SetContext(Context oContext) {
		Const.oContext = oContext;
	}
	/**
	 * ID 0 gives an empty string without using the cache. Any other ID is loaded through
	 * Util_Resource on first use and then served from the SparseArray, so later calls return the
	 * same string even if resources change.
	 */
	public static String ResourceString(int iResID) {
		String sRes;
		if (iResID == 0) {
			sRes = "";
		} else {
			sRes = oaRes.get(iResID);
			if (sRes == null) {
				sRes = Util_Resource.GetStringFromResource(oContext, iResID);
				oaRes.put(iResID, sRes);
			}
		}
		return sRes;
	}

	// Preferences
	public static int AUDIO_STREAM_USED = AudioManager.STREAM_VOICE_CALL;

	// Android Notifications
	public static String NOTIFICATION_MSG_ID = "MsgID";

	public static void ShowWaitForMessages(String sMsg) {
	}

	public static void ShowDownloadMessages(String sMsg) {
	}

}
