/*
 * Shows a screen-wide alert dialog with a message, an item line, a please-wait line, and error and
 * recovery areas that start hidden. Callers set the text, then report the outcome with SetError or
 * SetOK; both queue their view changes through Application_TalkToMe.AddCmd. bErrorOccurred is
 * shared by the SetError runnable and the back-key listener and decides whether back also finishes
 * the activity.
 */
package com.melvilor.talktome.Web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Enum.Enum_DBErrors;
import com.melvilor.talktome.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class Dialog_Msg {

	/**
	 * Atomic because the queued SetError runnable sets it and the key listener reads it.
	 */
	public AtomicBoolean bErrorOccurred = new AtomicBoolean(false);
	protected Activity oActivity;
	private boolean bCloseOnSuccess;
	protected AlertDialog oDialog;
	private Button oButtonOK;
	private TextView oTvMsg;
	private TextView oTvItem;
	private TextView oTVPleaseWait;
	protected LinearLayout oLinearLayoutError;
	private TextView oTvErrorMsg;
	protected LinearLayout oLLRecoveryEmail;
	protected TextView oTVRecoveryEmail;
	
	protected Dialog_Msg(Activity oActivity,  boolean bCloseOnSuccess)
	{
		this.oActivity = oActivity;
		
		this.bCloseOnSuccess = bCloseOnSuccess;
		
		AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);

		LayoutInflater oLayoutInflater = oActivity.getLayoutInflater();
		View oView = oLayoutInflater.inflate(R.layout.dialog_msg, null);

		oAlertBox.setView(oView);

		// show() runs before getWindow().setLayout, so the dialog's window exists when it is
		// resized.
		oDialog = oAlertBox.show();
		oDialog.getWindow().setLayout(Application_TalkToMe.oUtilSize.ScreenPixelWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
		
		oDialog.setOnKeyListener
		(
			new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean bHandled = true;
					// Acting only on a key-up that was not cancelled means one back press cancels
					// the dialog once.
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && (!event.isCanceled())) {
						dialog.cancel();
						// After an error, back only closes the dialog and the activity stays open.
						if (!bErrorOccurred.get() && bCloseOnSuccess) oActivity.finish();
					}
					else bHandled = false;
					return bHandled;
				}
			}
		);
		
		oButtonOK = (Button) oView.findViewById(R.id.DialogMsg_Button_OK);
		// The OK button stays hidden until SetError reveals it, so a running command offers no way
		// to dismiss the dialog except back.
		oButtonOK.setVisibility(View.GONE);
		oTvMsg = (TextView) oView.findViewById(R.id.DialogMsg_TextView_Msg);
		oTvItem = (TextView) oView.findViewById(R.id.DialogMsg_TextView_Which);
		oTVPleaseWait = (TextView) oView.findViewById(R.id.DialogMsg_TextView_Wait);
		oLinearLayoutError = (LinearLayout) oView.findViewById(R.id.DialogMsg_LinearLayout_ErrorMsg);
		oTvErrorMsg = (TextView) oView.findViewById(R.id.DialogMsg_TextView_ErrorMsg);
		oLinearLayoutError.setVisibility(View.GONE);

		oLLRecoveryEmail = (LinearLayout) oView.findViewById(R.id.DialogMsg_LinearLayout_RecoveryEmail);
		oLLRecoveryEmail.setVisibility(View.GONE);

		oTVRecoveryEmail = (TextView) oView.findViewById(R.id.DialogMsg_TextView_RecoveryEmail);
		
		oButtonOK.setOnClickListener
		(
			new View.OnClickListener() {
				public void onClick(View v) {
					oDialog.cancel();
				}
			}
		);
	}
	
	/**
	 * Posts the change to the view, so callers off the UI thread can update the message.
	 */
	public void SetMsgBG(final CharSequence sMsg)
	{
		oTvMsg.post(new Runnable() {public void run()
		{
			oTvMsg.setText(sMsg);
		}});
	}

	public void SetMsg(CharSequence sMsg, CharSequence sItem)
	{
		oTvMsg.setText(sMsg); 
		// A null item hides the item line; an empty string keeps it visible but blank.
		if (sItem != null) oTvItem.setText(sItem); 
			else oTvItem.setVisibility(View.GONE);
	}

	public void SetError(final Enum_DBErrors eDBError, final CharSequence sErrorMsg)
	{
		Application_TalkToMe.AddCmd(new Runnable() {
			public void run() {
				oTVPleaseWait.setVisibility(View.GONE);
				oLinearLayoutError.setVisibility(View.VISIBLE);
				oButtonOK.setVisibility(View.VISIBLE);
				oTvErrorMsg.setText(sErrorMsg);
				// The flag is set inside the queued runnable, so back still finishes the activity
				// until that runnable has run.
				bErrorOccurred.set(true);
			}
		});
	}
	
	public void SetOK()
	{
		Application_TalkToMe.AddCmd(new Runnable() {
			public void run() {
				// The activity is finished before the dialog is cancelled, and only when
				// bCloseOnSuccess was requested.
				if (bCloseOnSuccess) oActivity.finish();
				oDialog.cancel();
			}
		});
	}
}
