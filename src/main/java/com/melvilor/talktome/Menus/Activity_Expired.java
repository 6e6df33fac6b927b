/*
 * Shows the expired screen at most once per process, because Run sets a static flag that the code
 * here never resets. Its purchase button closes the screen and opens the in-app purchase activity.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvilor.talktome.InApp.Activity_InAppPurchase;
import com.melvilor.talktome.R;
import com.bellara.Util.ActivityUtil;

public class Activity_Expired extends ActivityUtil
{
	/**
	 * Set by the first Run call, so later calls, for example from each messages-list resume, start
	 * nothing.
	 */
	public static boolean bShownAlready=false;

	public static void Run( Context oContext )
	{
		if ( !bShownAlready )
		{
			bShownAlready = true;
			Intent oIntent = new Intent( oContext, Activity_Expired.class );
			oContext.startActivity( oIntent );
		}
	}

	public Activity_Expired()
	{
		super("Activity_Expired");
	}

	public void OnCreate( Bundle savedInstanceState )
	{
		setContentView(R.layout.expired);

		Button oBtnPurchase = (Button) findViewById(R.id.Expired_Button_Purchase);
		oBtnPurchase.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Finishing first means Back from the purchase screen does not return here.
				finish();
				Activity_InAppPurchase.Run( Activity_Expired.this );
			}
		});
	}
}
