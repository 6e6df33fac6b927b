package com.bellara.Util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A long toast showing an icon left of the message. Any context works, including the
 * application's; call it on the UI thread.
 */
public class ToastMsg
{
	public static void Toast(Context oContext, String sMsg, int iDrawableResID)
	{
		int			iPad	= (int) (10 * oContext.getResources().getDisplayMetrics().density);
		TextView	oText	= new TextView(oContext);
		Toast		oToast	= new Toast(oContext);

		oText.setText(sMsg);
		oText.setTextColor(Color.WHITE);
		oText.setBackgroundColor(0xCC333333);
		oText.setGravity(Gravity.CENTER_VERTICAL);
		oText.setPadding(iPad, iPad, iPad, iPad);
		oText.setCompoundDrawablePadding(iPad);
		oText.setCompoundDrawablesWithIntrinsicBounds(iDrawableResID, 0, 0, 0);

		oToast.setView(oText);
		oToast.setDuration(Toast.LENGTH_LONG);
		oToast.show();
	}
}
