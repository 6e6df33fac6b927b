package com.melvilor.talktome.Menus;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.melvilor.talktome.AppHarness;
import com.melvilor.talktome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server goes away while the main tabs are open: after the app's minute of retries the fatal
 * error screen shows why, with its OK button (not pressed here: it ends the process).
 */
@RunWith(RobolectricTestRunner.class)
public class FatalErrorTest
{
	@Test
	public void ServerGoneShowsWhy() throws Exception
	{
		AppHarness.StartServer();
		AppHarness.StartAsAnn();
		AppHarness.oServer.Stop();
		Activity_FatalError oFatal = AppHarness.StartedActivity(Activity_FatalError.class, 120);
		assertEquals(oFatal.getString(R.string.DBERROR_SERVER_ERROR), ((TextView) oFatal.findViewById(R.id.FatalError_TextView_Msg)).getText().toString());
		assertEquals(View.VISIBLE, oFatal.findViewById(R.id.FatalError_Button_OK).getVisibility());
	}
}
