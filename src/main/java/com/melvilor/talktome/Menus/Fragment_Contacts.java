/*
 * Lists the entries returned by ContactList.Iter(true, false), sorted by display name, with a
 * button that opens Activity_AddContact and a banner ad. OnResume clears and refills the list, and
 * OnTabReturn stops playback before calling it. The static oFragmentContacts is set in
 * OnCreateView. Reload and ShowMissingContact reach the fragment through that field, and each does
 * nothing while it is null.
 */
package com.melvilor.talktome.Menus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.Enum.Enum_Menu;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Util.AdUtil;
import com.bellara.Util.FragmentUtil;

public class Fragment_Contacts extends FragmentUtil
{
	private List_Contacts			oListContacts;
	private LinearLayout			oAdViewLL;
	private TabActivity_TalkToMe	oActivity;
	private View					oView;
	/**
	 * A one-shot flag. ShowMissingContact sets it, and the next OnResume shows
	 * Dialog_MissingContact and resets it.
	 */
	private boolean					bshowMissingContact;
	private static Fragment_Contacts	oFragmentContacts	= null;

	@Override
	public View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SetActivity("Fragment_Contacts");

		oActivity = (TabActivity_TalkToMe)getActivity();
		oFragmentContacts = this;

		oView = inflater.inflate(R.layout.fragment_contacts, container, false);

		oListContacts = (List_Contacts)oView.findViewById(R.id.Contacts_ListMessages_List);
		oListContacts.SetOnClick(oActivity, Enum_Menu.CONTACTS);
		Button oBtnAddNewContact = (Button)oView.findViewById(R.id.Contacts_Button_AddNewContact);
		oBtnAddNewContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Activity_AddContact.Run(oActivity, true, null);
			}
		});

		// --- Google Ad
		oAdViewLL = (LinearLayout)oView.findViewById(R.id.AdView_LL);
		SetupAd();
		return oView;
	}

	private void SetupAd()
	{
		AdUtil.SetupAddAllTypes(oActivity, oAdViewLL, AdSize.SMART_BANNER, R.string.ADUNIT_TAB_ACTIVITY_TALK_TO_ME, 0);
	}

	@Override
	public void OnPause()
	{
	}

	@Override
	public void OnResume()
	{
		oListContacts.Clear();

		for(RowContact oRowContact : ContactList.Iter(true, false))
			oListContacts.AddItemSortByDisplayName(oRowContact);
		oListContacts.UpdateUI("");
		// The flag is reset after the dialog is built, so one ShowMissingContact call shows the
		// dialog once, however many times OnResume runs afterwards.
		if(bshowMissingContact)
		{
			new Dialog_MissingContact(oActivity);
			bshowMissingContact = false;
		}
	}

	@Override
	public void OnTabReturn()
	{
		Application_TalkToMe.StopPlaying();
		OnResume();
	}

	public static void ShowMissingContact()
	{
		if(oFragmentContacts != null)
			oFragmentContacts.bshowMissingContact = true;
	}

	public static void Reload()
	{
		if(oFragmentContacts != null)
		{
			// View.post runs the refill on the UI thread of oView, which is assigned in the same
			// OnCreateView that sets the static field.
			oFragmentContacts.oView.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The static field is read again when the Runnable runs, so the refill goes to
					// whichever instance the field holds at that moment.
					oFragmentContacts.OnResume();
				}
			});
		}
	}
}
