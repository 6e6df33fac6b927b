/*
 * Shows a fatal error message once, whatever the number of callers, and exits every activity when
 * OK or Back is pressed. Run turns a string resource ID into text, passes it through the intent,
 * and OnCreate shows it.
 */
package com.melvilor.talktome.Menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class Activity_FatalError extends ActivityUtil
{
	/**
	 * getAndSet makes the check and the set one atomic step, so among racing threads only the
	 * first starts the activity.
	 */
	public static AtomicBoolean bFatalShown = new AtomicBoolean(false);

	public static void Run( final int iResID )
	{
		if ( !bFatalShown.getAndSet(true) )		// only shown once
		{
			// Uses the tab activity's static instance as the context for the intent and launch.
			Intent oIntent = new Intent( TabActivity_TalkToMe.oTabActivityTalkToMe, Activity_FatalError.class );
			ActivityParms oParms = AddParms(oIntent);
			// The resource is resolved here, so OnCreate receives ready text.
			oParms.AddParm(Const.ResourceString(iResID));
			TabActivity_TalkToMe.oTabActivityTalkToMe.startActivity( oIntent );
		}
	}

	public Activity_FatalError()
	{
		super("Activity_FatalError");
	}

	public void OnCreate(Bundle savedInstanceState)
	{
		// Other activities are closed on OK and on Back.
		setContentView(R.layout.fatal_error);

		ActivityParms oParms = GetParms( getIntent() );
		String sMsg = (String) oParms.GetParm();

		TextView oTVMsg = (TextView) findViewById(R.id.FatalError_TextView_Msg);
		oTVMsg.setText(sMsg);

		Button oButtonOK = (Button) findViewById(R.id.FatalError_Button_OK);
		oButtonOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				ExitAllActivities();
			}
		});
	}

	/**
	 * Back gets the same exit as the OK button instead of only closing this screen.
	 */
	public boolean OnBackPressed()
	{
		ExitAllActivities();
		return false;
	}
}
