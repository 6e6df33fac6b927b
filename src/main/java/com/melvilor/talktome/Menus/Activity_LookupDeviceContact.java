/*
 * Lists device contacts as name and email rows and reports the row the user picks. Run places a
 * contact list and a callback in the intent, and OnCreate reads them back in the same order. The
 * list view's click handler forwards the pick to that callback, then closes the screen.
 */
package com.melvilor.talktome.Menus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melvilor.talktome.Contact.ContactEmail;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.R;
import com.bellara.Util.ActivityParms;
import com.bellara.Util.ActivityUtil;

public class Activity_LookupDeviceContact  extends ActivityUtil
{
	/**
	 * The parms are read back by position, so this order must match the GetParm calls in OnCreate.
	 */
	public static void Run( Context oContext, ContactEmailList oContactEmailList, LookupDeviceContact_Actions oLookupDeviceContact_Actions )
	{
		Intent oIntent = new Intent( oContext, Activity_LookupDeviceContact.class );
		ActivityParms oParms = AddParms(oIntent);
		oParms.AddParm(oContactEmailList);
		oParms.AddParm(oLookupDeviceContact_Actions);
		oContext.startActivity( oIntent );
	}

	public Activity_LookupDeviceContact()
	{
		super("Activity_LookupDeviceContact");
	}

	public void OnCreate( Bundle savedInstanceState )
	{
		setContentView(R.layout.lookup_device_contact);

		ActivityParms oParms = GetParms( getIntent() );
		ContactEmailList oContactEmailList = (ContactEmailList) oParms.GetParm();
		final LookupDeviceContact_Actions oLookupDeviceContact_Actions = (LookupDeviceContact_Actions) oParms.GetParm();

		List_DeviceContacts oDeviceContacts = (List_DeviceContacts) findViewById(R.id.LookupDeviceContacts_ListDeviceContacts_List);
		// Wraps the caller's callback so that forwarding a found contact also finishes this
		// screen.
		oDeviceContacts.SetOnClick(new LookupDeviceContact_Actions()
		{
			public void LookupDeviceContact_ContactFound( String sDisplayName, String sContactCode)
			{
				oLookupDeviceContact_Actions.LookupDeviceContact_ContactFound(sDisplayName, sContactCode);
				finish();
			}
		});
		// Adds one row per email address, so a contact with three addresses gives three rows under
		// the same name, sorted by display name.
		for( ContactEmail oContactEmail : oContactEmailList.GetList() )
			for ( String sEmailAddress : oContactEmail.saEmailAddresses )
				oDeviceContacts.AddItemSortByDisplayName(oContactEmail.sContactName, sEmailAddress);
	}
}
