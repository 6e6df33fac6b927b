/*
 * Shows a dialog holding the given text just under a control's bottom-left corner on screen, and
 * closes it when the back key is released. The constructor shows the dialog itself, so creating an
 * instance is enough to display it.
 */
package com.melvilor.talktome.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvilor.talktome.R;

public class Dialog_Bubble
{
private AlertDialog oDialog;

public Dialog_Bubble(Activity oActivity, View oControl, CharSequence oCs)
{
  // The control's place on the screen, not in its parent.
  int[] iaLocation = new int[2];
  oControl.getLocationOnScreen(iaLocation);
  int iLeft = iaLocation[0];
  // Adding the height moves the anchor from the control's top edge to its bottom edge, e.g. top
  // 300 and height 48 give y 348.
  int iTop = iaLocation[1] + oControl.getHeight();
  
  AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);
  LayoutInflater oLayoutInflater = oActivity.getLayoutInflater();
  View oView = oLayoutInflater.inflate(R.layout.dialog_bubble, null);
  oAlertBox.setView(oView);

  TextView oTVInfo = (TextView)oView.findViewById(R.id.DialogBubble_TextView_Info);
  oTVInfo.setText(oCs);
  
  oDialog = oAlertBox.create();
  
  Window window = oDialog.getWindow();
  WindowManager.LayoutParams wmlp = window.getAttributes();
  // With TOP|LEFT gravity, x and y are offsets from the screen's top-left corner.
  wmlp.gravity = Gravity.TOP | Gravity.LEFT;
  wmlp.x = iLeft;   //x position
  wmlp.y = iTop;   //y position
  // The position is set before show, so the dialog first appears at the anchor.
  window.setAttributes(wmlp);

  oDialog.show();
  oDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
  {
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
      boolean bHandled = true;
      
      // Only the release of a back press that was not cancelled closes it; every other key event
      // returns false, so default handling still applies.
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
      {
        dialog.cancel();
      }
      else
      {
        bHandled = false;
      }
      
      return bHandled;
    }
  });
}

}
