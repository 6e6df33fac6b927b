/*
 * Shows the splash screen with the app name and version and records the available RAM in
 * Application_TalkToMe.iRamMB. It starts the device-add web task, then spends 1.5 seconds on a
 * background thread before moving on. If no connect code is stored it opens the connect-code
 * screen; otherwise it opens the tabbed main screen, passing on any notification message ID from
 * the launching intent. It then finishes itself.
 */
package com.melvilor.talktome;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Menus.Activity_ConnectCodeSet;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;
import com.melvilor.talktome.Web.ThreadUtil_DeviceAdd;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.Global;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

public class Activity_TalkToMeSplash extends ActivityUtil {

	/**************************************************************************
	 * Constructors
	 **************************************************************************/
	public Activity_TalkToMeSplash() {
		super("Activity_TalkToMeSplash");
	}

	/**************************************************************************
	 * Events Actions
	 **************************************************************************/
	@Override
	public void OnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.talk_to_me_splash);
		setTitle("");
		Application_TalkToMe.iRamMB = (int) AvailableRAM();
		// Stays empty when the intent has no extras; with extras it takes whatever getString
		// returns for the message-ID key.
		String sTempBlockBaseKey = "";
		final Bundle b = getIntent().getExtras();
		if (b != null) {
			sTempBlockBaseKey = b.getString(Const.NOTIFICATION_MSG_ID);
		}
		// Copied into a final local so the anonymous Runnable below can capture it.
		final String sBlockBaseKey = sTempBlockBaseKey;
		//
		final TextView oVersion = (TextView) findViewById(R.id.Splash_TextView_Version);
		oVersion.setText(Const.ResourceString(R.string.app_name) + " " + Global.sVersion);
		//
		final TextView oCopyright = (TextView) findViewById(R.id.Splash_TextView_Copyright);
		oCopyright.setVisibility(View.GONE);
		final TextView oWebSite = (TextView) findViewById(R.id.Splash_TextView_Website);
		oWebSite.setVisibility(View.GONE);
		//
		ThreadUtil_DeviceAdd.Run(Application_TalkToMe.oUtilSize, false);
		//
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The pause runs on this worker thread, so the splash layout stays responsive
					// while it is shown.
					Util.Sleep(1500);
					if (Config.ConnectCodeKey_Get().equals("")) {
						Activity_ConnectCodeSet.Run(Activity_TalkToMeSplash.this, true);
					} else {
						TabActivity_TalkToMe.Run(Activity_TalkToMeSplash.this, sBlockBaseKey);
					}
					// Finishing after the next screen starts removes the splash from the back
					// stack, so Back does not return to it.
					finish();
				} catch (Exception e) {
					// Any exception while choosing or starting the next screen is only logged, and
					// the splash is then left open.
					Util_Log.LogError("Startup: " + e.getLocalizedMessage());
				}
			}
		}).start();
	}
}
