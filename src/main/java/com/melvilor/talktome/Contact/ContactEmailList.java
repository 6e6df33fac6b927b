package com.melvilor.talktome.Contact;

import com.melvilor.talktome.DB.ContactList;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactEmailList {
    private final HashMap<String, String> oEmailFound = new HashMap<>();
    private final ArrayList<ContactEmail> oaContactEmail = new ArrayList<>();

    public void AddContact(String sName, String sEmailList) {

        // There is at least one email for the contact, separated by |
        String[] sSplit = sEmailList.split("\\|");

        ContactEmail oContactEmail = new ContactEmail(sName);

        for (String sOneEmail : sSplit) {
            String sFound = oEmailFound.get(sOneEmail);
            if (sFound == null) {
                // Check to see if the contact code exists - not letting
                // the user invite people we already have a contact for
                if (ContactList.FindContactByContactCode(sOneEmail) == null) {
                    oContactEmail.AddEmailAddress(sOneEmail);
                }
                oEmailFound.put(sOneEmail, "");
            }
        }

        // Only add contacts with at least one email to report
        if (oContactEmail.NumEmails() != 0) {
            oaContactEmail.add(oContactEmail);
        }
    }

    public ArrayList<ContactEmail> GetList() {
        return oaContactEmail;
    }

    public int Count() {
        return oaContactEmail.size();
    }

    public String EmailList(int iStart, int iNumToGet) {
        StringBuilder oSB = new StringBuilder();
        boolean bAny = false;

        int iEnd = iStart + iNumToGet;
        for (int iCi = iStart; iCi < iEnd; iCi++) {
            ContactEmail oContactEmail = oaContactEmail.get(iCi);

            if (bAny) {
                // not the first
                oSB.append('\u0001');
            }
            bAny = true;

            oSB.append(oContactEmail.sContactName);
            oSB.append("|");
            oSB.append(oContactEmail.NumEmails());
            oSB.append("|");
            oSB.append(oContactEmail.EmailList());
        }

        return oSB.toString();
    }
}
