// Stand-in for Google Play services com.google.android.gms.gcm.GoogleCloudMessaging: register hands
// out a made-up registration id (the same one for the whole process) without any network, and
// getMessageType reads the "message_type" extra of a push as the real one does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private static final GoogleCloudMessaging oInstance = new GoogleCloudMessaging();
	private static final String sRegID = "stub-" + UUID.randomUUID();

	public static GoogleCloudMessaging getInstance(Context oContext)
	{
		return oInstance;
	}

	public String register(String... saSenderIDs) throws IOException
	{
		return sRegID;
	}

	public String getMessageType(Intent oIntent)
	{
		String sType = oIntent.getStringExtra("message_type");
		return sType == null ? MESSAGE_TYPE_MESSAGE : sType;
	}
}
