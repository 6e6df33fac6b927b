package com.melvilor.talktome;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilor.talktome.Menus.Activity_ConnectCodeSet;
import com.melvilor.talktome.Menus.TabActivity_TalkToMe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would: the server replacement, then the launcher (Robolectric creates
 * Application_TalkToMe), follows the splash to the screen it opens, prints that screen's title and
 * texts and writes its screenshot to target/screen.png. With -Dttm.code=CODE it sets up that connect
 * code on the first-run screen as a user would and goes on to the main tabs. Not a test (its name
 * does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start_TalkToMe
{
	@Test
	public void Start() throws Exception
	{
		AppHarness.StartServer();
		Robolectric.buildActivity(Activity_TalkToMeSplash.class).setup();
		Activity oActivity = AppHarness.StartedActivity(Activity_ConnectCodeSet.class, 60);
		String sCode = System.getProperty("ttm.code");
		if (sCode != null)
		{
			((EditText) oActivity.findViewById(R.id.ConnectCodeSet_EditText_EmailAddressOrContactID)).setText(sCode);
			((CheckBox) oActivity.findViewById(R.id.ConnectCodeSet_CheckBox_SearchContacts)).setChecked(false);
			oActivity.findViewById(R.id.ConnectCodeSet_Button_CheckEmail).performClick();
			oActivity = AppHarness.StartedActivity(TabActivity_TalkToMe.class, 60);
		}

		System.out.println("Screen: " + oActivity.getClass().getSimpleName() + "\nTitle: " + oActivity.getTitle());
		View oDecor = oActivity.getWindow().getDecorView();
		PrintTexts(oDecor);
		Bitmap oBitmap = Bitmap.createBitmap(oDecor.getWidth(), oDecor.getHeight(), Bitmap.Config.ARGB_8888);
		oDecor.draw(new Canvas(oBitmap));
		File oFile = new File("target/screen.png");
		oFile.getParentFile().mkdirs();
		try (FileOutputStream oOut = new FileOutputStream(oFile))
		{
			oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oOut);
		}
		System.out.println("Screenshot: " + oFile.getAbsolutePath());
	}

	private static void PrintTexts(View oView)
	{
		if (!oView.isShown())
		{
			return;
		}
		if (oView instanceof TextView && ((TextView) oView).getText().length() > 0)
		{
			System.out.println("  " + ((TextView) oView).getText());
		}
		if (oView instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) oView).getChildCount(); i++)
			{
				PrintTexts(((ViewGroup) oView).getChildAt(i));
			}
		}
	}
}
