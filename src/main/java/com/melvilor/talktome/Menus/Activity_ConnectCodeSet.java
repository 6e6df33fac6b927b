/*
 * Lets the user pick a connect code from a spinner list of email addresses, or type one in when
 * the last list item is chosen, along with two passwords and a display name. It then hands all of
 * them to Dialog_Cmd.ConnectCodeSet. Run packs the start-app flag into the intent, and OnCreate
 * reads it back and prefills the fields from Config. The spinner listener records the chosen
 * position in iLastSpinnerPos, and the check button reads that position to decide whether the code
 * comes from the list item or from the text field. The static instance reference is set in
 * OnCreate and cleared in OnDestroy.
 */
package com.melvilor.talktome.Menus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_EmailAddress;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AzureChars;
import com.melvilor.talktome.Util.Util_Help;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.bellara.GSoftSpinner.GSoftSpinner;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.ToastMsg;
import com.bellara.Util.Util_Controls;

public class Activity_ConnectCodeSet extends ActivityUtil
{
	/**
	 * Points at the live screen between OnCreate and OnDestroy, and is null outside that span.
	 */
	public static Activity_ConnectCodeSet oActivity_ConnectCodeSet;
	private GSoftSpinner	oSpinnerEmailList;
	private final Enum_EmailAddress eEmailAddress = new Enum_EmailAddress();
	/**
	 * Written only by onItemSelected; the check button reads it to choose the source of the code.
	 * It starts at 0, the first list item.
	 */
	private int				iLastSpinnerPos=0;

	public Activity_ConnectCodeSet()
	{
		super("Activity_ContactCodeSet");
	}

	/**
	 * The flag is the only parm; OnCreate reads it back and passes it unchanged to
	 * Dialog_Cmd.ConnectCodeSet.
	 */
	public static void Run( Activity oActivity, Boolean bStartAppOnSuccess )
	{
		Intent oIntent = new Intent( oActivity, Activity_ConnectCodeSet.class );
		ActivityParms oParms = AddParms(oIntent);
		oParms.AddParm(bStartAppOnSuccess);
		oActivity.startActivity( oIntent );
	}

	public void OnCreate( Bundle savedInstanceState )
	{
		setContentView(R.layout.connect_code_set);

		ActivityParms oParms = GetParms( getIntent() );
		final boolean bStartAppOnSuccess = (Boolean) oParms.GetParm();
		String sConnectCode = Config.ConnectCode_Get();		// if we have a connect code, use that instead

		oActivity_ConnectCodeSet = this;

		TextView oTVHeaderInfo = (TextView) findViewById(R.id.ConnectCodeSet_TextView_HeaderInfo);
		Util_Help.SetupHelpTitle(this, oTVHeaderInfo, R.string.CONNECT_CODE_SET_HEADER_INFO, R.string.CONNECT_CODE_SET_HEADER_INFO_HELP, 18);
		final EditText oEditTextEmailAddressOrContactID = (EditText) findViewById(R.id.ConnectCodeSet_EditText_EmailAddressOrContactID);
		final TextView oTVEmailAddressOrContactIDInfo = (TextView) findViewById(R.id.ConnectCodeSet_TextView_ContactIDInfo);
		final EditText oEditTextPassword = (EditText) findViewById(R.id.ConnectCodeSet_EditText_Password);
		final EditText oEditTextPasswordToContact = (EditText) findViewById(R.id.ConnectCodeSet_EditText_PasswordToContact);
		oEditTextPassword.setText(Config.ConnectCodePassword_Get());
		oEditTextPasswordToContact.setText(Config.ConnectToMe_Get());
		final EditText oETDisplayName = (EditText) findViewById(R.id.ConnectCodeSet_EditText_DisplayName);
		oETDisplayName.setText(Config.ConnectDisplayName_Get());

		oSpinnerEmailList = (GSoftSpinner) findViewById(R.id.ConnectCodeSet_Spinner_EmailList);
		eEmailAddress.SetupResources(this);
		int iSelectionID=0;
		// An empty stored code leaves the selection at item 0.
		if ( !sConnectCode.equals("") )
		{
			iSelectionID = eEmailAddress.FindSelection(sConnectCode);
			// A stored code that matches no list entry is treated as a manually entered one.
			if ( iSelectionID == -1)
			{
				// Example: with 3 entries the manual-entry item is at index 2, so the spinner
				// shows it and the text field gets the stored code.
				iSelectionID = eEmailAddress.Count()-1;
				oEditTextEmailAddressOrContactID.setText(sConnectCode);
			}
		}
		eEmailAddress.SetSelection(iSelectionID);
		final int iInitSelectionID = iSelectionID;		// final copy for use in the listener
		oSpinnerEmailList.SetupSpinner(this, eEmailAddress);
		// with more than one choice, manual contact ID entry stays hidden until the last item is picked
		if ( eEmailAddress.Count()>1 )
		{
			oEditTextEmailAddressOrContactID.setVisibility(View.GONE);
			oTVEmailAddressOrContactIDInfo.setVisibility(View.GONE);
		}

		// Fires for each selection, including the initial one, so field visibility and
		// iLastSpinnerPos follow the spinner.
		oSpinnerEmailList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int iPosition, long id)
			{
				// the Enter Contact Id menu is last
				oEditTextEmailAddressOrContactID.setVisibility(iPosition == eEmailAddress.Count()-1 ? View.VISIBLE : View.GONE);
				oTVEmailAddressOrContactIDInfo.setVisibility(iPosition == eEmailAddress.Count()-1 ? View.VISIBLE : View.GONE);
				// if the original selection has changed, clear the display name to avoid confusion with the last contact code
				if ( iInitSelectionID != iPosition )
					oETDisplayName.setText("");
				// Kept so the button handler knows the current choice without querying the
				// spinner.
				iLastSpinnerPos = iPosition;
			}

			public void onNothingSelected(AdapterView<?> parentView) {}
		});

		final CheckBox oCheckCheckContacts = (CheckBox) findViewById(R.id.ConnectCodeSet_CheckBox_SearchContacts);
		// checked until the contacts have been checked once
		oCheckCheckContacts.setChecked(!Config.ContactsCheckedOnce_Get());

		Button oBtnCheckEmail = (Button) findViewById(R.id.ConnectCodeSet_Button_CheckEmail);
		oBtnCheckEmail.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Passwords are read at click time, so edits made after OnCreate are used.
				final String sPasswordEntered = oEditTextPassword.getEditableText().toString();
				final String sPasswordToContact = oEditTextPasswordToContact.getEditableText().toString();
				// Looked up for every click, but used only when a list entry rather than manual
				// entry is selected.
				GSoftSpinnerEnum eNewEmailAddress = eEmailAddress.ValueAt(iLastSpinnerPos);
				String sEmailAddressEntered;
				// The manual-entry item is the last one; a blank entry there shows a toast and
				// stops before anything is saved or sent.
				if ( iLastSpinnerPos == eEmailAddress.Count()-1 )
				{
					sEmailAddressEntered = oEditTextEmailAddressOrContactID.getEditableText().toString();
					if ( sEmailAddressEntered.equals("") )
					{
						ToastMsg.Toast(Activity_ConnectCodeSet.this, Const.ResourceString(R.string.CONNECT_CODE_SET_INVALID_CONTACT_ID_BLANK), R.drawable.talk_to_me_toast);
						return;
					}
				}
				else
					sEmailAddressEntered = eNewEmailAddress.Display().toString();
				// A blank name falls back to the code itself, for example the chosen email
				// address.
				String sDisplayName = oETDisplayName.getEditableText().toString();
				// if no name entered, use the email address, which at least might help the user remember
				if ( sDisplayName.equals("") )
					sDisplayName = sEmailAddressEntered;
				// save for the next time we want to choose a contact
				Config.ConnectDisplayName_Set(sDisplayName);
				// The command dialog runs only when AzureChars.Allowed returns true; otherwise the
				// click ends here.
				if ( AzureChars.Allowed(Activity_ConnectCodeSet.this, sEmailAddressEntered, R.string.WORD_CONTACT_CODE) )
				{
					Util_Controls.SoftKeyboardClose(Activity_ConnectCodeSet.this);
					// The search-contacts checkbox state and the start-app flag from Run are
					// passed through as given.
					Dialog_Cmd.ConnectCodeSet(Activity_ConnectCodeSet.this, sEmailAddressEntered, sPasswordEntered, sPasswordToContact, Const.ResourceString(R.string.WORD_ME), sDisplayName, oCheckCheckContacts.isChecked(), bStartAppOnSuccess);
				}
			}
		});

		// Wires the connect-code section so the image and text views open and close its linear
		// layout.
		Fragment_Options.SetupOpenClose(findViewById(android.R.id.content), R.id.ConnectCodeSet_LinearLayout_ConnectCode, R.id.ConnectCodeSet_ImageView_ConnectCode, R.id.ConnectCodeSet_TextView_ConnectCode);
	}

	/**
	 * Clears the static reference so that nothing reaches this screen after it is destroyed.
	 */
	public void OnDestroy()
	{
		oActivity_ConnectCodeSet = null;
	}
}
