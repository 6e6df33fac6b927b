package com.melvilor.talktome.InApp;

import android.app.Activity;

import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.bellara.Util.Global;

import java.util.concurrent.atomic.AtomicBoolean;

public class GSSInApp_Check
{
    public interface InAppCheck_Actions
    {
        public void InAppCheck_OnDone(boolean bInAppOK);
    }

    public interface InAppCheckPurchase_Actions
    {
        public void InAppCheckPurchase_OnDone(boolean bAccepted, int iResultCode, String sResultMsg, String sSKU);
    }

    private final InAppCheck_Actions oInAppCheck_Actions;
    private final AtomicBoolean  bReady = new AtomicBoolean(false);
    private final AtomicBoolean  bPurchased = new AtomicBoolean(false);
    public IabHelper mHelper;
    private final Activity oActivity;

    static final String PURCHASE_STANDARD_INSTALL   = "standard_license";
    public GSSInApp_Check(Activity oActivity, InAppCheck_Actions oInAppCheck_Actions)
    {
        this.oActivity = oActivity;
        this.oInAppCheck_Actions = oInAppCheck_Actions;

    }

    public boolean Ready()
    {
        return(bReady.get());
    }
    public boolean Purchased()
    {
        return(bPurchased.get());
    }

    public void Check()
    {
        IabHelper.OnIabSetupFinishedListener oIabSetupFinishedListener;

        // Already paid -> we are done
        if (Config.PaidFor_Get() != Enum_PaidFor.FREE)
        {
            bPurchased.set(true);
            bReady.set(true);
            this.oInAppCheck_Actions.InAppCheck_OnDone(true);
        }
        else
        {
            // Not yet paid??? Ok, let us see if the Google Play store has something for us
            mHelper = new IabHelper(this.oActivity, Config.LicenseKey());

            // Create a listener that will be notified when we finish querying the full inventory of purchased items.
            // This listener is part of the Setup Invitation process
            final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
            {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {

                    // Is it purchased?
                    if (result.isSuccess())
                    {
                        // A result successful!
                        bPurchased.set(inventory.hasPurchase(PURCHASE_STANDARD_INSTALL));
                        if (bPurchased.get())
                            Config.PaidFor_Set(Enum_PaidFor.PAID);

                        // Check again for any test consumable purchase still pending.
                        if (inventory.hasPurchase("android.test.purchased"))
                        {
                            Purchase oPurchase = inventory.getPurchase("android.test.purchased");
                            mHelper.consumeAsync(oPurchase, null /* onConsumeFinishedListener */);
                        }
                    }
                    // We are done with the InApp verification -> signal the caller
                    bReady.set(true);
                    oInAppCheck_Actions.InAppCheck_OnDone(result.isSuccess());
                }
            };

            oIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    if (result.isFailure())
                    {
                        bReady.set(true);
                        oInAppCheck_Actions.InAppCheck_OnDone(false);
                    }
                    else
                        // Now that we are set up, we can query our full inventory of purchased items
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            };
            // Start the asynchronous setup invitation
            mHelper.startSetup(oIabSetupFinishedListener);
        }
    }

    public void OnDestroy()
    {
        try
        {
            if (mHelper != null)
            {
                mHelper.dispose();
                mHelper = null;
            }
        }
        catch (Throwable oE)
        {

        }
    }

    public void Purchase(final InAppCheckPurchase_Actions oInAppCheckPurchase_Actions)
    {
        IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

        // Push the purchase request to the player
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
        {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase)
            {
                oInAppCheckPurchase_Actions.InAppCheckPurchase_OnDone(
                                                                !result.isFailure(),
                                                                result.getResponse(),
                                                                result.getMessage(),
                                                                purchase != null ? purchase.getSku() : "" );
            }
        };

        // Start purchase flow (we will be notified via mPurchaseFinishedListener)
        mHelper.launchPurchaseFlow(
                this.oActivity,
                PURCHASE_STANDARD_INSTALL,
                Config.InAppRequestCode_Get(),
                mPurchaseFinishedListener,
                Global.sDeviceID);
    }
}
