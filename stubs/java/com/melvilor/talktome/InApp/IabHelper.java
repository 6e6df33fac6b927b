// Stand-in for the in-app-billing helper IabHelper (Google Play billing), written from its callers
// GSSInApp_Check and Activity_InAppPurchase: setup succeeds, the inventory holds only what a paid
// purchase flow bought in this process (nothing unless a test pays), and a purchase flow ends
// unpaid with a failure result. Every listener is called at once on the caller's thread.
package com.melvilor.talktome.InApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper
{
    public interface OnIabSetupFinishedListener
    {
        public void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener
    {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener
    {
    }

    // Set only by tests (src/test/java/com/melvilor/talktome/InApp/): the user pays in the purchase flow.
    static boolean bTestPaid = false;
    private static final Inventory oInventory = new Inventory();

    public IabHelper(Context oContext, String sBase64PublicKey)
    {
    }

    public void startSetup(OnIabSetupFinishedListener oListener)
    {
        oListener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener oListener)
    {
        oListener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), oInventory);
    }

    public void consumeAsync(Purchase oPurchase, OnConsumeFinishedListener oListener)
    {
        oInventory.oaPurchases.remove(oPurchase.getSku());
    }

    public void launchPurchaseFlow(Activity oActivity, String sSku, int iRequestCode, OnIabPurchaseFinishedListener oListener, String sExtraData)
    {
        if (!bTestPaid)
        {
            // 3: billing unavailable; there is no store to pay at.
            oListener.onIabPurchaseFinished(new IabResult(3, "Billing unavailable (stand-in)."), null);
            return;
        }
        Purchase oPurchase = new Purchase(sSku);
        oInventory.oaPurchases.put(sSku, oPurchase);
        oListener.onIabPurchaseFinished(new IabResult(0, "Success"), oPurchase);
    }

    // No purchase flow starts an activity, so no result belongs to this helper.
    public boolean handleActivityResult(int iRequestCode, int iResultCode, Intent oData)
    {
        return false;
    }

    public void dispose()
    {
    }
}
