/*
 * Lists the entries returned by ContactList.Iter(false, true), sorted by display name, with a
 * button that opens Activity_JoinOrCreateGroup and a banner ad. OnResume clears and refills the
 * list, and OnTabReturn stops playback before calling it. The static oFragmentGroups is set in
 * OnCreateView. Reload uses it to post a refill onto the fragment's view.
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

public class Fragment_Groups extends FragmentUtil
{
	private List_Contacts			oListContacts;
	private LinearLayout			oAdViewLL;
	private TabActivity_TalkToMe	oActivity;
	private View					oView;
	/**
	 * Assigned in OnCreateView, so Reload does nothing until a view has been created.
	 */
	private static Fragment_Groups	oFragmentGroups	= null;

	public Fragment_Groups()
	{
	}

	@Override
	public View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SetActivity("Fragment_Groups");

		oActivity = (TabActivity_TalkToMe)getActivity();
		oFragmentGroups = this;

		oView = inflater.inflate(R.layout.fragment_groups, container, false);

		oListContacts = (List_Contacts)oView.findViewById(R.id.Groups_ListMessages_List);
		oListContacts.SetOnClick(oActivity, Enum_Menu.GROUPS);

		Button oBtnAddNewContact = (Button)oView.findViewById(R.id.Groups_Button_AddNewContact);
		oBtnAddNewContact.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Activity_JoinOrCreateGroup.Run(oActivity);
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
	public void OnResume()
	{
		oListContacts.Clear();

		// Same loop as in Fragment_Contacts but with the two Iter arguments swapped. Clearing
		// beforehand keeps repeated calls from duplicating rows.
		for(RowContact oRowContact : ContactList.Iter(false, true))
			oListContacts.AddItemSortByDisplayName(oRowContact);
		oListContacts.UpdateUI("");
	}

	@Override
	public void OnTabReturn()
	{
		Application_TalkToMe.StopPlaying();
		// Coming back to this tab rebuilds the list right away, so changes made while another tab
		// was shown appear.
		OnResume();
	}

	public static void Reload()
	{
		if(oFragmentGroups != null)
		{
			// Posting to oView runs OnResume on the UI thread, even when Reload is called from
			// another thread.
			oFragmentGroups.oView.post(new Runnable()
			{
				@Override
				public void run()
				{
					oFragmentGroups.OnResume();
				}
			});
		}
	}
}
