// Stand-in for the in-app-billing helper Purchase (Google Play billing): one bought item.
package com.melvilor.talktome.InApp;

public class Purchase
{
    private final String sSku;

    Purchase(String sSku)
    {
        this.sSku = sSku;
    }

    public String getSku()
    {
        return sSku;
    }
}
