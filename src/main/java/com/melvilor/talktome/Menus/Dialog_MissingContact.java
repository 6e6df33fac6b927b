/*
 * Shows a full-width alert built from a custom layout, which closes on its OK button or on a
 * completed Back key press.
 */
package com.melvilor.talktome.Menus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.R;

public class Dialog_MissingContact
{
	/**
	 * Inflating with a null root is what this lint suppression covers.
	 */
	@SuppressLint("InflateParams")
	public Dialog_MissingContact (Activity oActivity)
	{
		AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);
		final View oView = oActivity.getLayoutInflater().inflate( R.layout.dialog_missing_contact, null);
		oAlertBox.setView( oView );
		final AlertDialog oDialog = oAlertBox.show();
		// Set after show, when the window exists: width is the screen pixel width and height
		// matches the parent.
		oDialog.getWindow().setLayout(Application_TalkToMe.oUtilSize.ScreenPixelWidth(), WindowManager.LayoutParams.MATCH_PARENT);
		// allow user to use the back key to exit
		oDialog.setOnKeyListener( new DialogInterface.OnKeyListener()
		{
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event )
			{
				boolean bHandled = true;
				// Cancels only on the Back key's up event when it was not canceled; every other
				// key returns false so default handling still runs.
				if ( keyCode==KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
					dialog.cancel();
				else
					bHandled = false;
				return bHandled;
			}
		} );

		Button oButtonOK = (Button) oView.findViewById(R.id.DialogMissingContact_Button_OK);
		oButtonOK.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Cancel rather than dismiss, matching the Back key path, so both close the dialog
				// the same way.
				oDialog.cancel();
			}
		});
	}
}
