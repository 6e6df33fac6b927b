/*
 * Holds one contact's name and its email addresses. Empty addresses are skipped, and addresses
 * that differ only in letter case count as duplicates. The addresses can be joined with "|" for
 * output or logging.
 */
package com.melvilor.talktome.Contact;

import com.bellara.Util.Util_Log;

import java.util.ArrayList;

/**
 * Handle the email addresses for a single contact
 *
 */
public class ContactEmail {

    public String sContactName;
    public ArrayList<String> saEmailAddresses = new ArrayList<>();

    public ContactEmail(String sContactName) {
        this.sContactName = sContactName;
    }

    /**
     * Checks for duplicates by scanning the whole list, so adding n addresses takes about n²
     * comparisons. A null address throws when isEmpty is called.
     */
    public void AddEmailAddress(String sEmailAddress) {
        // Only add unique addresses
        if (!sEmailAddress.isEmpty()) {
            for (String sEmail : saEmailAddresses) {
                if (sEmail.equalsIgnoreCase(sEmailAddress)) {
                    return;
                }
            }
            // New, add it
            saEmailAddresses.add(sEmailAddress);
        }

    }

    public int NumEmails() {
        return saEmailAddresses.size();
    }

    /**
     * The "|" goes only between addresses, so an empty list gives "" and ["a@x","b@y"] gives
     * "a@x|b@y".
     */
    public String EmailList() {
        StringBuilder oSB = new StringBuilder();

        boolean bAny = false;
        for (String sEmailAddress : saEmailAddresses) {
            if (bAny) {
                oSB.append("|");
            }
            bAny = true;
            oSB.append(sEmailAddress);
        }
        return oSB.toString();
    }

    public void Show() {
        Util_Log.LogError("Email: " + sContactName + ", " + EmailList());
    }
}
