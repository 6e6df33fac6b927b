/*
 * Builds the options screen: it inflates the layout, splits it into collapsible sections, sets
 * each control from stored Config values, and attaches listeners that write checkbox and spinner
 * changes back to Config. Some changes also take effect at once: a vibration or ringtone preview,
 * locking the screen orientation, or routing audio to speaker or headset. SetDisplayValues is the
 * shared refresh path for the notification controls and runs again whenever the start-program
 * option changes. The fragment also receives loaded contacts and then reopens the add-connection
 * dialog, and stops playback when its tab is returned to.
 */
package com.melvilor.talktome.Menus;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilor.talktome.Application_TalkToMe;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.Contact.ContactEmail;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.Contact.LoadContacts;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_PaidFor;
import com.melvilor.talktome.Enum.Enum_ShakeThreshold;
import com.melvilor.talktome.Enum.Enum_VibrateType;
import com.melvilor.talktome.Enum.GSoftSpinnerEnum_VibrateType;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.InApp.Activity_InAppPurchase;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone;
import com.melvilor.talktome.Ringtone.RingTone;
import com.melvilor.talktome.Util.Email;
import com.melvilor.talktome.Web.Dialog_Cmd;
import com.bellara.GSoftSpinner.GSoftSpinner;
import com.bellara.GSoftSpinner.GSoftSpinnerEnum;
import com.bellara.Util.ActivityUtil;
import com.bellara.Util.FragmentUtil;
import com.bellara.Util.ToastMsg;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements LoadContacts_Actions so a contact load can hand its result back to this fragment.
 */
public class Fragment_Options extends FragmentUtil
	implements LoadContacts.LoadContacts_Actions
{
	// ========================================================================
	// Member Variables
	
	private TabActivity_TalkToMe oActivity;
	
	/**
	 * Same button as the search-contacts one; LoadContacts_Loaded posts work onto it.
	 */
	private Button oBtnLookupContacts;
	
	/**
	 * Talk-mode options; each listener saves its change straight to Config.
	 */
	private CheckBox oCheckBoxTalkToMeEnabled;
	private CheckBox oCheckBoxShakeToStopRecording;
	private CheckBox oCheckBox_TalkToMeVerbose;
	private CheckBox oCheckBox_ScreenOff;
	
	private CheckBox oCheckBoxNotifyStartProgram;
	/**
	 * Row holding the unlock checkbox; it is visible only while the start-program notification is
	 * on.
	 */
	private LinearLayout oLLUnlockDevice;
	private CheckBox oCheckBoxUnlockDevice;
	private CheckBox oCheckBoxNotifyInStatusBar;
	private CheckBox oCheckBoxVibrate;
	private CheckBox oCheckBoxPlaySound;
	private TextView oRingToneSelect;
	private GSoftSpinner oSpinnerShakeThreshold;
	/**
	 * The enum instances supply the spinners with their items and map a position back to a value
	 * through ValueAt.
	 */
	private final Enum_ShakeThreshold eShakeThreshold = new Enum_ShakeThreshold();
	private GSoftSpinner oSpinnerVibrateType;
	/**
	 * Position of the vibration type last applied; the spinner listener compares against it so a
	 * matching selection neither vibrates nor saves again.
	 */
	private final AtomicInteger iVibrateValue = new AtomicInteger();
	private final Enum_VibrateType eVibrateType = new Enum_VibrateType();
	
	// ========================================================================
	// UI Handling
	
	private void SetDisplayValues()
	{
		oCheckBoxTalkToMeEnabled.setChecked(Config.TalkToMeEnabled_Get());
		oCheckBoxShakeToStopRecording.setChecked(Config.ShakeStopsRecording_Get());
		oCheckBox_TalkToMeVerbose.setChecked(Config.TalkToMeVerbose_Get());
		oCheckBox_ScreenOff.setChecked(Config.TalkToMeScreenOff_Get());
		
		oCheckBoxNotifyStartProgram.setChecked(Config.NotifyStartProgram_Get());
		// Unlocking depends on the start-program option: when that is off, the row is hidden and
		// the stored unlock flag is cleared, so turning the option back on starts with unlock off.
		if (Config.NotifyStartProgram_Get() == false)
		{
			oLLUnlockDevice.setVisibility(View.GONE);
			Config.UnlockDeviceOnMsg_Set(false);
		}
		else
		{
			oLLUnlockDevice.setVisibility(View.VISIBLE);
			oCheckBoxUnlockDevice.setChecked(Config.UnlockDeviceOnMsg_Get());
		}
		oCheckBoxNotifyInStatusBar.setChecked(Config.NotifyDefaultAddNotification_Get());
		oCheckBoxVibrate.setChecked(Config.NotifyDefaultVibrate_Get());
		oCheckBoxPlaySound.setChecked(Config.NotifyDefaultPlaySound_Get());
		// iVibrateValue is set before the spinner moves, so the resulting onItemSelected sees an
		// equal position and skips the test vibration and save. For example, a stored Value() of 2
		// sets the marker to 2, and selecting position 2 then does nothing. The stored Value() is
		// used directly as the spinner position.
		iVibrateValue.set(Config.NotifyDefaultVibrationType_Get().Value());
		oSpinnerVibrateType.setSelection(iVibrateValue.get());
		SetRingtoneText(Config.NotifyDefaultRingtoneDesc_Get());
	}
	
	/**
	 * Renders the description as one formatted piece (size 18, red, underlined) built through
	 * LLBuildDisplayStr.
	 */
	private void SetRingtoneText(String sRingtoneText)
	{
		LinkedList<TextAttr> oaText = new LinkedList<TextAttr>();
		
		oaText.add(new OneFormattedPiece(sRingtoneText)
			.Size(18)
			.Color(Color.RED)
			.Underline(true));
		
		oRingToneSelect.setText(new LLBuildDisplayStr(oaText).Build());
	}
	
	/**
	 * Turns a header icon and title into a toggle for a collapsible section. The section starts
	 * hidden, and each click on either view flips a flag and shows or hides the section. Each call
	 * makes its own flag, so sections toggle independently; the AtomicBoolean is a mutable holder
	 * that the anonymous listener can capture.
	 */
	public static void SetupOpenClose(final View oView,
		final int iLLRes, final int iIVRes, final int iTVRes)
	{
		final LinearLayout oLLNotify = (LinearLayout) oView.findViewById(iLLRes);
		final ImageView oIVNotify = (ImageView) oView
			.findViewById(iIVRes);
		final TextView oTVNotify = (TextView) oView
			.findViewById(iTVRes);
		
		oIVNotify.setClickable(true);
		oTVNotify.setClickable(true);
		
		oLLNotify.setVisibility(View.GONE);
		final AtomicBoolean bNotify = new AtomicBoolean(false);
		
		OnClickListener oOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bNotify.set(!bNotify.get());
				oLLNotify.setVisibility(bNotify.get() ? View.VISIBLE
					: View.GONE);
			}
		};
		
		oIVNotify.setOnClickListener(oOnClickListener);
		oTVNotify.setOnClickListener(oOnClickListener);
	}
	
	/**
	 * Single place where audio routing changes: it saves both flags, swaps both icons and passes
	 * the pair to Application_TalkToMe, so the three stay in step.
	 */
	private void SetSpeakerIcons(final ImageView oIVSpeaker,
		final ImageView oIVHeadset,
		boolean bSpeakerOn, boolean bHeadsetOn)
	{
		Config.AudioSpeakerOn_Set(bSpeakerOn);
		Config.AudioHeadsetOn_Set(bHeadsetOn);
		
		oIVSpeaker.setImageResource(
			bSpeakerOn ? R.drawable.speaker_on : R.drawable.speaker_off);
		
		oIVHeadset.setImageResource(
			bHeadsetOn ? R.drawable.headset_on : R.drawable.headset_off);
		Application_TalkToMe.SetSpeakerHeadsetItems(bSpeakerOn, bHeadsetOn);
	}
	
	private void SetRotateIcon(final ImageView oIVRotateIcon)
	{
		oIVRotateIcon.setImageResource(
			Config.ScreenRotateDisabled_Get() ? 
				R.drawable.screen_rotation_disabled
				: R.drawable.screen_rotation_enabled);
	}
	
	/**
	 * Wires the speaker and headset icons as two toggles that are never both on. Example: with
	 * speaker on and headset off, tapping headset turns headset on and speaker off; tapping
	 * headset again leaves both off. Turning one off never turns the other on.
	 */
	public void ManageSpeaker(final ImageView oIVSpeaker,
		final ImageView oIVHeadset)
	{
		oIVSpeaker.setClickable(true);
		oIVHeadset.setClickable(true);
		
		// Starts from the stored state; both listeners share these holders rather than rereading
		// Config.
		final AtomicBoolean bSpeakerOn = new AtomicBoolean(Config.AudioSpeakerOn_Get());
		final AtomicBoolean bHeadsetOn = new AtomicBoolean(Config.AudioHeadsetOn_Get());
		
		OnClickListener oSpeakerOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				bSpeakerOn.set(!bSpeakerOn.get());
				if (bSpeakerOn.get())
				{
					bHeadsetOn.set(false);
				}
				SetSpeakerIcons(oIVSpeaker, oIVHeadset, bSpeakerOn.get(), bHeadsetOn.get());
			}
		};
		oIVSpeaker.setOnClickListener(oSpeakerOnClick);
		
		OnClickListener oHeadsetOnClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Check to see if BT headset is available?
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		    	// On a device without a Bluetooth adapter, a toast is shown and the headset state
		    	// stays unchanged.
		    	if (mBluetoothAdapter == null)
		    	{
		    		ToastMsg.Toast(oActivity,
		    			Const.ResourceString(R.string.TR135_BLUETOOTH_NOT_SUPPORTED), R.drawable.talk_to_me_toast);
		    	}
				else
				{
					bHeadsetOn.set(!bHeadsetOn.get());
					if (bHeadsetOn.get())
					{
						bSpeakerOn.set(false);
					}
					SetSpeakerIcons(oIVSpeaker, oIVHeadset, bSpeakerOn.get(), bHeadsetOn.get());
				}
			}
		};
		oIVHeadset.setOnClickListener(oHeadsetOnClick);
		
		// Applies the initial state to the icons; this also writes the same values back to Config
		// and notifies the application.
		SetSpeakerIcons(oIVSpeaker, oIVHeadset, bSpeakerOn.get(), bHeadsetOn.get());
	}
	
	// ========================================================================
	// FragmentUtil Overrides
	
	@Override
	public View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SetActivity("Fragment_Options");
		
		// The host must be a TabActivity_TalkToMe, or this cast fails. The listeners below use
		// oActivity as their context.
		oActivity = (TabActivity_TalkToMe) getActivity();
        
        View oView = inflater.inflate(
			R.layout.fragment_options, container, false);
        
        SetupOpenClose(oView,
	        R.id.Options_LinearLayout_ConnectCode,
			R.id.Options_ImageView_ConnectCode,
			R.id.Options_TextView_ConnectCode);
        
        Button oBtnConnectCodeSet = (Button)
        	oView.findViewById(R.id.Options_Button_ConnectCodeSet);
        oBtnConnectCodeSet.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Activity_ConnectCodeSet.Run(oActivity, false);
			}
		});
        
        // Also kept in oBtnLookupContacts for LoadContacts_Loaded.
        Button oBtnSearchContacts = oBtnLookupContacts = (Button)
           	oView.findViewById(R.id.Options_Button_SearchContacts);
           oBtnSearchContacts.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Dialog_Cmd.AddNewConnectionFromList(oActivity);
			}
		});
           
           Button oBtnInviteFriends = (Button)
              	oView.findViewById(R.id.Options_Button_InviteFriends);
           oBtnInviteFriends.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Email.BuildEmail(oActivity);
			}
		});
        
        LinearLayout oLLPurchase = (LinearLayout)
        	oView.findViewById(R.id.Options_LinearLayout_Purchase);
        
        // Only the FREE tier sees the purchase section, although the button listener is wired in
        // every case.
        if (Config.PaidFor_Get() != Enum_PaidFor.FREE)
        {
        	oLLPurchase.setVisibility(View.GONE);
        }
        Button oBtnPurchase = (Button)
        	oView.findViewById(R.id.Options_Button_Purchase);
        oBtnPurchase.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Activity_InAppPurchase.Run(oActivity);
			}
		});
        
        SetupOpenClose(oView,
        	R.id.Options_LinearLayout_TalkMode,
			R.id.Options_ImageView_TalkMode,
			R.id.Options_TextView_TalkMode);
        
        oCheckBoxTalkToMeEnabled = (CheckBox)
        	oView.findViewById(R.id.Options_CheckBox_TalkToMeEnabled);
        
        oCheckBoxShakeToStopRecording = (CheckBox)
           	oView.findViewById(R.id.Options_CheckBox_ShakeToStopRecording);
        
        oCheckBox_TalkToMeVerbose = (CheckBox)
           	oView.findViewById(R.id.Options_CheckBox_TalkToMeVerbose);
        
        oCheckBox_ScreenOff = (CheckBox)
           	oView.findViewById(R.id.Options_CheckBox_ScreenOff);
        
        oSpinnerVibrateType = (GSoftSpinner)
    		oView.findViewById(R.id.Options_Spinner_VibrateOptions);
        eVibrateType.SetupResources(oActivity);
    	oSpinnerVibrateType.SetupSpinner(oActivity, eVibrateType);
        
        oCheckBoxTalkToMeEnabled.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bTalkToMeEnabled)
			{
				Config.TalkToMeEnabled_Set(bTalkToMeEnabled);
			}
		});
        
        oCheckBoxShakeToStopRecording.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bShakeStopsRecording)
			{
				Config.ShakeStopsRecording_Set(bShakeStopsRecording);
			}
		});
        
        oCheckBox_TalkToMeVerbose.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bTalkToMeVerbose)
			{
				Config.TalkToMeVerbose_Set(bTalkToMeVerbose);
			}
		});
        
        oCheckBox_ScreenOff.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bScreenOff)
			{
				Config.TalkToMeScreenOff_Set(bScreenOff);
			}
		});
        
        // Shake Threshold spinner
        oSpinnerShakeThreshold = (GSoftSpinner)
        	oView.findViewById(R.id.FragmentOptions_GSoftSpinner_ShakeThreshold);
        
        eShakeThreshold.SetupResources(oActivity);
        // The stored threshold goes into the enum before SetupSpinner reads it. The listener maps
        // each picked position back through ValueAt and saves the result.
        eShakeThreshold.SetSelection(Config.ShakeThreshold_Get().Value());
        oSpinnerShakeThreshold.SetupSpinner(oActivity, eShakeThreshold);
        oSpinnerShakeThreshold.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int iPosition, long id)
			{
				GSoftSpinnerEnum eNewShakeThreshold =
					eShakeThreshold.ValueAt(iPosition);
				Config.ShakeThreshold_Set(eNewShakeThreshold);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
			}
		});
        
        SetupOpenClose(oView,
	        R.id.Options_LinearLayout_Notify,
			R.id.Options_ImageView_Notify,
			R.id.Options_TextView_Notify);
        
        oCheckBoxNotifyStartProgram = (CheckBox)
        	oView.findViewById(R.id.Options_CheckBox_NotifyStartProgram);
        oLLUnlockDevice = (LinearLayout)
			oView.findViewById(R.id.Options_LinearLayout_UnlockDevice);
        oCheckBoxUnlockDevice = (CheckBox)
			oView.findViewById(R.id.Options_CheckBox_UnlockDevice);
        oCheckBoxNotifyInStatusBar = (CheckBox)
        	oView.findViewById(R.id.Options_CheckBox_NotifyInStatusBar);
        
        oCheckBoxVibrate = (CheckBox)
        	oView.findViewById(R.id.Options_CheckBox_Vibrate);
        oCheckBoxPlaySound = (CheckBox)
			oView.findViewById(R.id.Options_CheckBox_PlaySound);
		oRingToneSelect = (TextView)
			oView.findViewById(R.id.Options_TextView_Ringtone);
		
		// Runs after all notification views are found, since it touches each of them, and before
		// their listeners are attached, so filling them in triggers no writes or previews.
		SetDisplayValues();
		
		oCheckBoxNotifyInStatusBar.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked)
			{
				Config.NotifyDefaultAddNotification_Set(bChecked);
			}
		});
		
		oCheckBoxNotifyStartProgram.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked)
			{
				Config.NotifyStartProgram_Set(bChecked);
				// Refreshes so the unlock row appears or disappears with this option, and so the
				// unlock flag is cleared when the option goes off.
				SetDisplayValues();
			}
		});
		
		oCheckBoxUnlockDevice.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked)
			{
				Config.UnlockDeviceOnMsg_Set(bChecked);
			}
		});
		
		oCheckBoxVibrate.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked)
			{
				Config.NotifyDefaultVibrate_Set(bChecked);
				// Unchecking only saves; checking also plays the type at the spinner's current
				// position as a test.
				if (bChecked)
				{
					// Test Vibrate
					GSoftSpinnerEnum_VibrateType eNewVibrateType =
						(GSoftSpinnerEnum_VibrateType)
							eVibrateType.ValueAt(oSpinnerVibrateType.getSelectedItemPosition());
					eNewVibrateType.Vibrate(oActivity);
				}
			}
		});
		
		oCheckBoxPlaySound.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bChecked)
			{
				Config.NotifyDefaultPlaySound_Set(bChecked);
				if (bChecked)
				{
					// Only the stored URI matters for the preview; the RingTone is built just to
					// obtain its oUri.
					String sRingToneURI = Config.NotifyDefaultRingtoneURI_Get();
					RingTone oRingTone = new RingTone(0, "", sRingToneURI);
					Activity_ChooseRingtone.PlayRingtone(oActivity, oRingTone.oUri);
				}
			}
		});
		
		oSpinnerVibrateType.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parentView,
				View selectedItemView, int iPosition, long id)
			{
				// A newly picked position updates the marker, plays the new pattern and saves it.
				if (iVibrateValue.get() != iPosition)
				{
					iVibrateValue.set(iPosition);
					GSoftSpinnerEnum_VibrateType eNewVibrateType =
						(GSoftSpinnerEnum_VibrateType) eVibrateType.ValueAt(iPosition);
					eNewVibrateType.Vibrate(oActivity);

					Config.NotifyDefaultVibrationType_Set(eNewVibrateType);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView)
			{
			}
		});
		
		oRingToneSelect.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The anonymous subclass is created without being stored; its
				// Activity_ChooseRingtone_Set override receives the chosen ringtone.
				new Dialog_LoadingRingtones(oActivity, 
					Config.NotifyDefaultRingtoneID_Get(), false)
				{
					@Override
					public void Activity_ChooseRingtone_Set(RingTone oRingtone)
					{
						// Make sure Sound option is selected
						Config.NotifyDefaultPlaySound_Set(true);
						
						// ID, description and URI are saved together so the stored ringtone stays
						// consistent; the URI is what the play-sound preview reads.
						Config.NotifyDefaultRingtoneID_Set(oRingtone.iID);
						Config.NotifyDefaultRingtoneDesc_Set(oRingtone.sDesc);
						Config.NotifyDefaultRingtoneURI_Set(oRingtone.URIToString());
						// Checked after the URI is stored, so its listener plays the new choice.
						oCheckBoxPlaySound.setChecked(true);
						
						SetRingtoneText(oRingtone.sDesc);
					}
				};
			}
		});

		// The advanced section collapses like the others.
		SetupOpenClose(oView,
	        R.id.Options_LinearLayout_AdvancedOptions,
			R.id.Options_ImageView_AdvancedHeader,
			R.id.Options_TextView_AdvancedHeader);

		CheckBox oCBForceEnglish =
			(CheckBox) oView.findViewById(R.id.Options_CheckBox_ForceEnglish);
		
		// Set before the listener is attached, so the initial value is not written back to Config.
		oCBForceEnglish.setChecked(Config.ForceEnglish_Get());
		oCBForceEnglish.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean bForceEnglish)
			{
				Config.ForceEnglish_Set(bForceEnglish);
			}
		});
		
		final ImageView oIVScreenRotate = (ImageView)
			oView.findViewById(R.id.Options_ImageView_ScreenRotate);
		
		oIVScreenRotate.setClickable(true);
		
		oIVScreenRotate.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Toggles the stored flag first, so the icon and the branch below both read the
				// new value.
				Config.ScreenRotateDisabled_Set(
					!Config.ScreenRotateDisabled_Get());
				SetRotateIcon(oIVScreenRotate);						
				if (Config.ScreenRotateDisabled_Get())
				{
					// Locking captures the orientation the activity is in now, then applies it.
					ActivityUtil.SetLockOrientation(
						Application_TalkToMe.oUtilSize.GetOrientation(oActivity));
					
					ActivityUtil.ApplyOrientation(oActivity);					
				}
				else
				{
					ActivityUtil.ClearLockOrientation(oActivity);
				}
			}
		});
		
		// Shows the current rotation state before the first click.
		SetRotateIcon(oIVScreenRotate);
    	
         ManageSpeaker(
        		(ImageView) oView.findViewById(R.id.Options_ImageView_Speaker),
        		(ImageView) oView.findViewById(R.id.Options_ImageView_Headset));
 
		return oView;
	}

	// ========================================================================
	// Listener Overrides
	
	@Override
	public void OnTabReturn()
	{
		// Returning to this tab stops any playback, such as a ringtone preview started here.
		Application_TalkToMe.StopPlaying();
	}
	
	// ========================================================================
	// LoadContacts_Actions
	
	@Override
	public void LoadContacts_Loaded(
		ContactEmailList oContactEmailList)
	{
		// Calls Show on every loaded contact, then reopens the add-connection dialog.
		for (ContactEmail oContactEmail : oContactEmailList.GetList())
        {
     	   oContactEmail.Show();
        }
		// Posting through the button runs the dialog on the UI thread, whichever thread delivers
		// this callback; the button exists only after OnCreateView has run.
		oBtnLookupContacts.post(new Runnable()
		{
			@Override
			public void run()
			{
				Dialog_Cmd.AddNewConnectionFromList(oActivity);
			}
		});
	}
}
