/*
 * Hosts the in-app purchase flow on a plain background screen. Run starts it for a result, and
 * OnCreate shows the wait dialog. That dialog's callback either reports a connection error,
 * records the app as paid when a purchase is already known, or launches the purchase through the
 * check object. oInAppCheck is kept so onActivityResult can pass the billing result to its helper,
 * and OnDestroy disposes of it. Every message dialog here is created with finish-on-OK set, so
 * dismissing it closes this activity.
 */
package com.melvilor.talktome.InApp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.R;
import com.bellara.Util.ActivityUtil;

public class Activity_InAppPurchase
        extends ActivityUtil
        implements Dialog_WaitForInAppReady.Dialog_WaitForInAppReady_Actions,
        GSSInApp_Check.InAppCheckPurchase_Actions
{
    /**
     * Set by the wait-dialog callback; null until then and again after OnDestroy.
     */
    public GSSInApp_Check    oInAppCheck = null;
    /**
     * Starts false so the first OnResume only arms it; any later resume finishes the activity
     * unless the purchase callback has cleared it first.
     */
    private boolean          bDestroyOnResume = false;

    private final Activity oActivity;

    public Activity_InAppPurchase()
    {
        super("GSSInApp_ActivityPurchase");
        this.oActivity = this;
    }

    public static void Run(Activity oActivity)
    {
        Intent oIntent;

        // Start activity
        oIntent = new Intent(oActivity, Activity_InAppPurchase.class);
        oActivity.startActivityForResult(oIntent, 0);
    }

    @Override
    public void OnCreate(Bundle savedInstanceState)
    {
        this.setContentView(R.layout.purchase_background);
        Dialog_WaitForInAppReady.Run(oActivity, this);
    }

    /**
     * Hands the purchase flow result over to the billing helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            // The helper is null when the stored config already said paid, or after disposal. A
            // false return means the result did not belong to the billing flow, so it goes to the
            // default handling.
            if (oInAppCheck.mHelper != null)
                if (!oInAppCheck.mHelper.handleActivityResult(requestCode, resultCode, data))
                    super.onActivityResult(requestCode, resultCode, data);
        }
        catch (Throwable oE)
        {

        }
    }

    @Override
    public void OnResume()
    {
        if (bDestroyOnResume)
            this.finish();
        bDestroyOnResume = true;
    }

    @Override
    public void OnDestroy()
    {
        try
        {
            if (oInAppCheck != null)
            {
                oInAppCheck.OnDestroy();
                oInAppCheck = null;
            }
        }
        catch (Throwable oE)
        {

        }
    }

    /* ******************************************************************************************* *
     *               Wait for InApp Ready
     * ******************************************************************************************* */

    @Override
    public void Dialog_WaitForInAppReady_OnDone(final GSSInApp_Check oInAppCheck)
    {
        this.oInAppCheck = oInAppCheck;

        if (oInAppCheck == null)
            // InApp purchase is not OK
            Dialog_InAppMsg.RunError(oActivity, Const.ResourceString(R.string.INAPP_PURCHASE_CONNECT_PROBLEM), true);
        else if (oInAppCheck.Purchased())
            // InApp purchase is complete
            Accepted();
        else
            // InApp purchase not complete -> Start purchase
            oInAppCheck.Purchase(this);
    }

    /*
     * Paid
     */
    private void Accepted()
    {
        Config.PaidFor_Set(Enum_PaidFor.PAID);
        Dialog_InAppMsg.Run(oActivity, Const.ResourceString(R.string.INAPP_PURCHASE_PAID), true);
    }

    /*
     * The purchase flow has finished.
     */
    @Override
    public void InAppCheckPurchase_OnDone(final boolean bPurchased, final int iResultCode, String sResultMsg, final String sSKU)
    {
        // Cleared so a later OnResume does not finish the activity while the outcome below is
        // being shown.
        bDestroyOnResume = false;

        if (bPurchased)
            Accepted();
        else
            switch (iResultCode)
            {
                // Result codes 0 and 7 are treated as paid even when bPurchased is false.
                case 0:
                case 7:
                    Accepted();
                    break;

                // This code closes the screen without any message.
                case -1005:
                    this.OnDestroy();
                    this.finish();
                    break;

                default:
                    Dialog_InAppMsg.RunError(
                            oActivity,
                            Const.ResourceString(R.string.INAPP_PURCHASE_PROBLEM1)
                                    + "\n(" + iResultCode + ").\n" + Const.ResourceString(R.string.INAPP_PURCHASE_PROBLEM2),
                            true);
                    break;
            }
        // Disposes the helper for every outcome; after the -1005 branch it finds oInAppCheck
        // already null and does nothing.
        this.OnDestroy();
    }
}
