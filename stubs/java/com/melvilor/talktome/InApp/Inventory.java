// Stand-in for the in-app-billing helper Inventory (Google Play billing): the purchases the user
// owns, by sku.
package com.melvilor.talktome.InApp;

import java.util.HashMap;

public class Inventory
{
    final HashMap<String, Purchase> oaPurchases = new HashMap<String, Purchase>();

    public boolean hasPurchase(String sSku)
    {
        return oaPurchases.containsKey(sSku);
    }

    public Purchase getPurchase(String sSku)
    {
        return oaPurchases.get(sSku);
    }
}
