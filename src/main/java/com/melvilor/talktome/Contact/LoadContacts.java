/*
 * Reads the device's contacts on a background thread. For each contact it queries the email rows,
 * joins them with "|" and passes them to ContactEmailList.AddContact. When reading ends, it calls
 * the caller's LoadContacts_Loaded with the filled list. That callback runs on the thread that
 * runs Load, not on the caller's thread.
 */
package com.melvilor.talktome.Contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.bellara.Util.ThreadUtil;

/**
 * Load the phone's contacts with their email addresses in a background thread
 *
 */
public class LoadContacts extends ThreadUtil {

    private Context oContext = null;
    private final LoadContacts_Actions oLoadContactsActions;

    private LoadContacts(Context oContext, LoadContacts_Actions oLoadContactsActions) {
        super("LoadContacts");
        this.oContext = oContext;
        this.oLoadContactsActions = oLoadContactsActions;
        // Start runs inside the constructor, so the thread begins as soon as Run creates the
        // object. Run returns nothing, and results arrive only through the callback.
        Start();
    }

    public static void Run(Context oContext, LoadContacts_Actions oLoadContactsActions) {
        new LoadContacts(oContext,oLoadContactsActions);
    }

    @Override
    public void DoInBackground() {
        Load();
    }

    public void Load() {
        int iNumLoaded = 0;

        ContactEmailList oContactEmailList = new ContactEmailList();

        //Ask for all the contacts
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;

        //Email addresses
        Uri EmailCONTENT_URI =  ContactsContract.CommonDataKinds.Email.CONTENT_URI;

        //Get the Content Resolver
        ContentResolver contentResolver = oContext.getContentResolver();

        //Get the Cursor for all the contacts
        Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);

        // When there are no contacts, the loop is skipped. The cursor is still closed and the
        // callback still gets an empty list.
        if (cursor.getCount()>0){

            while(cursor.moveToNext()) {
                //Get the contacts details
                String contact_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                //Check if they have Email associated with them and retrieve it
                Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contact_id}, null);
                // bAnyFound puts "|" only between addresses, so two rows "a@x" and "b@y" give
                // "a@x|b@y". Contacts with no email rows are never passed to AddContact.
                boolean bAnyFound = false;
                StringBuilder sEmailList = new StringBuilder();
                while(emailCursor.moveToNext()) {
                    if (bAnyFound) {
                        sEmailList.append("|");
                    }
                    bAnyFound = true;
                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    sEmailList.append(email);
                }
                emailCursor.close();

                if (bAnyFound) {
                    oContactEmailList.AddContact(name, sEmailList.toString());
                }
                // Limit the number of contacts read
                if (iNumLoaded++ >= 2000) {
                    // The test uses the count from before the increment, so it first passes on the
                    // 2001st contact row (iNumLoaded 2000 >= 2000). That means up to 2001 contacts
                    // are processed before the loop stops.
                    break;
                }
            }
        }
        cursor.close();

        // Done loading, notify the caller
       oLoadContactsActions.LoadContacts_Loaded(oContactEmailList);
    }

    public  interface LoadContacts_Actions {
        public void LoadContacts_Loaded(ContactEmailList oContactEmailList);
    }
}
