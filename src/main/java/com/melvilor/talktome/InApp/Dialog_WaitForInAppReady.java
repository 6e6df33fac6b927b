/*
 * Shows a waiting dialog while a GSSInApp_Check finds out whether billing is reachable and whether
 * the app is already paid. The constructor shows the dialog and starts Check. Check calls
 * InAppCheck_OnDone at once when the stored config already says paid, or later from the billing
 * setup and inventory listeners. The callback closes the dialog and hands the caller the check
 * object, or null when billing failed and nothing was purchased.
 */
package com.melvilor.talktome.InApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.R;

/**
 * Just wait for the InApp to be ready.
 */
public class Dialog_WaitForInAppReady
        implements GSSInApp_Check.InAppCheck_Actions
{
    public static interface Dialog_WaitForInAppReady_Actions
    {
        public void Dialog_WaitForInAppReady_OnDone(GSSInApp_Check oInAppCheck);
    }

    private GSSInApp_Check oInAppCheck;
    private AlertDialog oDialog;
    private Dialog_WaitForInAppReady_Actions oDialog_WaitForInAppReady_Actions;

    public static void Run(Activity oActivity, Dialog_WaitForInAppReady_Actions oDialog_WaitForInAppReady_Actions)
    {
        new Dialog_WaitForInAppReady(oActivity, oActivity.getLayoutInflater(), oDialog_WaitForInAppReady_Actions);
    }

    private void CancelDialog()
    {
        // Wraps the cancel so a failure there never stops the callback that follows.
        try { oDialog.cancel(); } catch (Throwable oE) {}
    }

    @SuppressLint("InflateParams")
    private Dialog_WaitForInAppReady(final Activity oActivity, LayoutInflater inflater, Dialog_WaitForInAppReady_Actions oDialog_WaitForInAppReady_Actions)
    {
        this.oDialog_WaitForInAppReady_Actions = oDialog_WaitForInAppReady_Actions;

        AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);
        View oView = inflater.inflate(R.layout.dialog_wait_for_inapp_ready, null);
        oAlertBox.setView(oView);

        // Shown before Check starts because Check may call InAppCheck_OnDone synchronously, which
        // needs oDialog already set.
        oDialog = oAlertBox.show();

        // When back button is pressed we just close the dialog.
        oDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialogInterface, int iKeyCode, KeyEvent keyEvent)
            {
                // Back only hides the dialog; the check keeps running and its callback still
                // reaches the caller.
                if (iKeyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP && !keyEvent.isCanceled())
                {
                    CancelDialog();
                    return (true);
                }
                return (false);
            }
        });

        oInAppCheck = new GSSInApp_Check(oActivity, this);
        oInAppCheck.Check();
    }

    @Override
    public void InAppCheck_OnDone(boolean bInAppOK)
    {
        CancelDialog();
        // True when the config already held a paid state or the inventory contained the standard
        // license item.
        if (oInAppCheck.Purchased())
        {
            // We have already did the purchase -> great!
            oDialog_WaitForInAppReady_Actions.Dialog_WaitForInAppReady_OnDone(oInAppCheck);
            Config.PaidFor_Set(Enum_PaidFor.PAID);
        }
        else
            // InApp purchase verification could not be established -> OK but let us show that problem
            if (!bInAppOK)
            {
                // Disposed here because the caller receives null and cannot dispose of the helper
                // itself.
                oInAppCheck.OnDestroy();
                oDialog_WaitForInAppReady_Actions.Dialog_WaitForInAppReady_OnDone(null);
            }
            else
                // InApp purchase verification established and no purchase so far -> start purchase
                oDialog_WaitForInAppReady_Actions.Dialog_WaitForInAppReady_OnDone(oInAppCheck);
    }
}
