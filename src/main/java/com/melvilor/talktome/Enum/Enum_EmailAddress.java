/*
 * Builds a spinner list of the device account names that look like e-mail addresses, then adds one
 * last row for entering some other contact ID. The no-argument constructor reads the accounts
 * through the shared Const.oContext, so that context must already be set. FindSelection and Count
 * work on this per-instance list, and SpinnerList hands it to the GSoftSpinner base.
 */
package com.melvilor.talktome.Enum;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Patterns;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.R;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class Enum_EmailAddress extends GSoftSpinnerEnum
{
    private final ArrayList<GSoftSpinnerEnum> oaSpinnerParm = new ArrayList<GSoftSpinnerEnum>();

    private final SpinnerRowText oTVRow = new SpinnerRowText();

    public Enum_EmailAddress()
    {
        int iCurrentItem = 0;

        HashMap<String, String> oHashMap = new HashMap<String, String>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(Const.oContext).getAccounts();

        for (Account account : accounts)
        {
            if (emailPattern.matcher(account.name).matches())
            {
                String sPossibleEmail = account.name;
                // HashMap.put returns null only for a key not yet present, so an address held by
                // several accounts is added once. iCurrentItem numbers the rows 0, 1, 2 in order.
                if (oHashMap.put(sPossibleEmail, "") == null)
                {
                    AddParm(oaSpinnerParm, iCurrentItem++, sPossibleEmail, oTVRow);
                }
            }
        }

        AddParm(oaSpinnerParm, iCurrentItem++, Const.ResourceString(R.string.CONNECT_CODE_SET_OTHER_CONTACT_ID), oTVRow);
    }

    /**
     * Adds no rows, so the list stays empty: Count gives 0 and FindSelection gives -1.
     */
    public Enum_EmailAddress(Context oContext)
    {
        SetupResources(oContext);
    }

    /**
     * Compares each row's displayed text exactly and returns that row's position, or -1 when none
     * matches.
     */
    public int FindSelection(String sSelection)
    {
        for (int iSi=0; iSi < oaSpinnerParm.size(); iSi++)
        {
            GSoftSpinnerEnum oSpinnerParm = oaSpinnerParm.get(iSi);
            if (oSpinnerParm.Display().equals(sSelection))
            {
                return iSi;
            }
        }

        return -1;
    }

    public int Count()
    {
        return  oaSpinnerParm.size();
    }

    public int SeparatorHeight()
    {
        return 20;
    }

    public int SeparatorColor()
    {
        return Const.COLOR_BLACK;
    }

    public ArrayList<GSoftSpinnerEnum> SpinnerList()
    {
        return oaSpinnerParm;
    }
}
