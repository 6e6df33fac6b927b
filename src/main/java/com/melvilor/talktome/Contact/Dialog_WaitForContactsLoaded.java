package com.melvilor.talktome.Contact;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melvilor.talktome.R;

/**
 * Shows a wait dialog while contacts are loaded in a background thread,
 * then passes the result on.
 *
 */
public class Dialog_WaitForContactsLoaded implements LoadContacts.LoadContacts_Actions {

    private AlertDialog oDialog = null;
    private final LoadContacts.LoadContacts_Actions oLoadContacts_Actions;

    private Dialog_WaitForContactsLoaded(Activity oActivity, LayoutInflater inflater, String sMsg, LoadContacts.LoadContacts_Actions oLoadContacts_Actions) {
        this.oLoadContacts_Actions = oLoadContacts_Actions;
        AlertDialog.Builder oAlertBox = new AlertDialog.Builder(oActivity);

        // Get the layout from the xml file we created
        @SuppressLint("InflateParams") final View oView = inflater.inflate(R.layout.dialog_loading_contacts, null);

        // Add layout and show
        oAlertBox.setView(oView);
        // The dialog is shown before loading starts, so it stays up for the whole background load.
        oDialog = oAlertBox.show();

        // oDialog is assigned before this call, so the callback can always cancel it.
        LoadContacts.Run(oActivity, this);
    }

    public static void Run(Activity oActivity, String sMsg, LoadContacts.LoadContacts_Actions oLoadContacts_Actions) {
        new Dialog_WaitForContactsLoaded(oActivity, oActivity.getLayoutInflater(), sMsg, oLoadContacts_Actions);
    }

    @Override
    public void LoadContacts_Loaded(ContactEmailList oContactEmailList) {
        // Called from LoadContacts on the thread that ran the load; the dialog is closed before
        // the result is handed on.
        oDialog.cancel();
        oLoadContacts_Actions.LoadContacts_Loaded(oContactEmailList);
    }
}
