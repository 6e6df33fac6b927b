/*
 * Shows a one-button message dialog over an activity: Run keeps the layout's text colour and
 * RunError paints the message red. Both go through the private constructor, which builds and shows
 * the dialog at once. No instance is kept, since the listeners hold what they need. When
 * bFinishOnOK is set, both the OK button and the back key also finish the given activity.
 */
package com.melvilor.talktome.InApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.R;

/**
 * Message dialog for InApps
 */
public class Dialog_InAppMsg
{
    public static void Run(Activity oActivity, String sMsg, boolean bFinishOnOK)
    {
        new Dialog_InAppMsg(oActivity, oActivity.getLayoutInflater(), sMsg, bFinishOnOK, Color.TRANSPARENT);
    }

    public static void RunError(Activity oActivity, String sMsg, boolean bFinishOnOK)
    {
        new Dialog_InAppMsg(oActivity, oActivity.getLayoutInflater(), sMsg, bFinishOnOK, Color.RED);
    }

    @SuppressLint("InflateParams")
    private Dialog_InAppMsg(final Activity oActivity, LayoutInflater inflater, String sMsg, final boolean bFinishOnOK, int iMessageColor)
    {
        AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);
        View oView = inflater.inflate(R.layout.inapp, null);
        oAlertBox.setView(oView);
        final AlertDialog oDialog;
        final Button oButtonOK;
        final TextView oTvMsg;

        oDialog = oAlertBox.show();

        // Fit screen size
        oDialog.getWindow().setLayout(Application_TalkToMe.oUtilSize.ScreenPixelWidth(), WindowManager.LayoutParams.MATCH_PARENT);

        // Back button behaves like the OK button.
        oDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialogInterface, int iKeyCode, KeyEvent keyEvent)
            {
                // Only the release of a back press that was not cancelled counts; the down event
                // and every other key are returned unhandled.
                if (iKeyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled())
                {
                    dialogInterface.cancel();
                    if (bFinishOnOK)
                        oActivity.finish();
                    return (true);
                }
                return (false);
            }
        });

        oButtonOK = (Button)oView.findViewById(R.id.InApp_Button_OK);
        oTvMsg = (TextView)oView.findViewById(R.id.InApp_TextView_Msg);
        oTvMsg.setText(sMsg);
        // Color.TRANSPARENT stands for no override, so Run leaves the layout's own text colour.
        if (iMessageColor != Color.TRANSPARENT)
            oTvMsg.setTextColor(iMessageColor);

        // Same outcome as the back key: close the dialog, then the host activity if bFinishOnOK is
        // set.
        oButtonOK.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                oDialog.cancel();
                if (bFinishOnOK)
                    oActivity.finish();
            }
        });
    }
}
