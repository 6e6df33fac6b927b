package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bellara.GSoftSpinner.GSoftSpinner;
import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.Contact.ContactEmailList;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.Enum.Enum_ShakeThreshold;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The options tab's shake threshold spinner is built showing the stored value (2, 4 or 12, not a
 * position). (A new choice stored by its value: OptionsTabTest.) Contacts loaded for it open the search.
 */
@RunWith(RobolectricTestRunner.class)
public class Fragment_OptionsTest
{
	@Test
	public void ShakeThresholdSpinnerShowsStoredValue()
	{
		Config.ShakeThreshold_Set(Enum_ShakeThreshold.SHAKE_HIGH);
		TabActivity_TalkToMe.TTMTabChange(TabActivity_TalkToMe.TAB_OPTIONS);
		TabActivity_TalkToMe oActivity = Robolectric.buildActivity(TabActivity_TalkToMe.class).setup().get();
		// The spinner sits in the closed talk mode section
		oActivity.findViewById(R.id.Options_TextView_TalkMode).performClick();
		GSoftSpinner oSpinner = (GSoftSpinner)oActivity.findViewById(R.id.FragmentOptions_GSoftSpinner_ShakeThreshold);
		long dtEnd = System.currentTimeMillis() + 10000;
		while (oSpinner.getSelectedView() == null && System.currentTimeMillis() < dtEnd)
			shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, oSpinner.getSelectedItemPosition());
		TextView oTV = (TextView)oSpinner.getSelectedView().findViewById(R.id.SpinnerRowText_TextView_Display);
		assertEquals(oActivity.getString(R.string.ENUM_SHAKETHRESHOLD_HIGH), oTV.getText().toString());

		// Contacts loaded for the tab open the search for them
		((Fragment_Options)oActivity.getSupportFragmentManager().findFragmentById(R.id.TabMaster_FrameLayout_Tab3)).LoadContacts_Loaded(new ContactEmailList());
		AppHarness.IdleUntil("search", 10, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
	}
}
