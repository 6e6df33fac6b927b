/*
 * Sends incoming-message alerts and fans message events out to registered listeners. MsgReceived
 * vibrates, plays a ringtone and posts a status-bar notification, each according to Config
 * settings. It then calls every Notify_Actions in the shared static map, as does LocalMsgCreated.
 * Listeners join and leave through AddNotification and RemoveNotification.
 */
package com.melvilor.talktome.Util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.melvilor.talktome.Activity_TalkToMeSplash;
import com.melvilor.talktome.Const;
import com.melvilor.talktome.DB.Config;
import com.melvilor.talktome.DB.ContactList;
import com.melvilor.talktome.DB.RowContact;
import com.melvilor.talktome.DB.RowMsgHeader;
import com.melvilor.talktome.Enum.GSoftSpinnerEnum_VibrateType;
import com.melvilor.talktome.FormatText.LLBuildDisplayStr;
import com.melvilor.talktome.FormatText.OneFormattedPiece;
import com.melvilor.talktome.FormatText.TextAttr;
import com.melvilor.talktome.R;
import com.melvilor.talktome.Ringtone.Activity_ChooseRingtone;
import com.melvilor.talktome.Ringtone.RingTone;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Notify {
	
	/**
	 * A fixed ID, so each posted notification replaces the previous one rather than stacking.
	 */
	public final static int NOTIFICATION_ID = 1;
	/**
	 * Keyed by each listener's toString(). The concurrent map lets listeners register or
	 * unregister while an event loop is iterating.
	 */
	public static ConcurrentHashMap<String,Notify_Actions> oaNotifyActions = new ConcurrentHashMap<String,Notify_Actions>();	
	

	/**
	 * Builds "message from <contact name>" in two colours and posts it. Tapping it opens
	 * Activity_TalkToMeSplash with the message's sBlockBaseKey in the extras under
	 * Const.NOTIFICATION_MSG_ID.
	 */
	private static void SendNotification(Context oContext, RowMsgHeader oRowMsgHeader)
	{
	    NotificationManager mNotificationManager =
	        (NotificationManager) oContext.getSystemService(Context.NOTIFICATION_SERVICE);
	    
	    RowContact oContact = ContactList.FindContactByID(oRowMsgHeader.iContactID);

	    LinkedList<TextAttr> oaText = new LinkedList<TextAttr>();
	    oaText.add(new OneFormattedPiece(Const.ResourceString(R.string.NOTIFY_MESSAGE_FROM)).Color(Const.COLOR_LIGHT_BLUE));
	    oaText.add(OneFormattedPiece.BlankSpace());
	    // Assumes FindContactByID finds the header's contact; a null result would throw here.
	    oaText.add(new OneFormattedPiece(oContact.sDisplayName).Color(Const.COLOR_LIGHT_RED));
	    
	    CharSequence sText = new LLBuildDisplayStr(oaText).Build();

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(oContext)
        .setSmallIcon(R.drawable.talk_to_me_toast)
        .setContentTitle(Const.ResourceString(R.string.app_name))
        .setAutoCancel(true)
        .setContentText(sText);
	
	    Intent resultIntent = new Intent(oContext, Activity_TalkToMeSplash.class);
	    Bundle oBundle = new Bundle();
	    oBundle.putString(Const.NOTIFICATION_MSG_ID, oRowMsgHeader.sBlockBaseKey);
	    resultIntent.putExtras(oBundle);
	    
	    // Building the parent stack gives the launched splash activity a proper back navigation
	    // path.
	    TaskStackBuilder stackBuilder = TaskStackBuilder.create(oContext);	  
        stackBuilder.addParentStack(Activity_TalkToMeSplash.class);
		stackBuilder.addNextIntent(resultIntent);
	  
	    // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
	    // tap carries the newest message key.
	    PendingIntent resultPendingIntent =
	        stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
	    mBuilder.setContentIntent(resultPendingIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());		
	}

	
	public static void LocalMsgCreated(RowMsgHeader oRowMsgHeader)
	{
	    Set<Map.Entry<String, Notify_Actions>> entrySet = oaNotifyActions.entrySet();
	
	    for(Iterator<Map.Entry<String, Notify_Actions>> it = entrySet.iterator(); it.hasNext();) {
	        Map.Entry<String, Notify_Actions> HashMapEntry = it.next();
	        Notify_Actions oNotifyActions = HashMapEntry.getValue();
	        // Each listener is wrapped separately, so one that throws does not stop the others
	        // from being told.
	        try
	        {
	        	oNotifyActions.NotifyActions_LocalMessageCreated(oRowMsgHeader);
	        }
	        catch(Throwable e) {
	        	// Pretend it didn't happen
	        }
	    }
	}

	/**
	 * oRowMsgHeader may be null. In that case only the vibration and sound run; the notification
	 * and listener calls are skipped.
	 */
	public static void MsgReceived(Context oContext, RowMsgHeader oRowMsgHeader)
	{
	    if (Config.NotifyDefaultVibrate_Get())
	    {
	    	GSoftSpinnerEnum_VibrateType eNewVibrateType = (GSoftSpinnerEnum_VibrateType)Config.NotifyDefaultVibrationType_Get();
	        eNewVibrateType.Vibrate(oContext);

	        // Writes the same vibration type back to Config after vibrating.
	        Config.NotifyDefaultVibrationType_Set(eNewVibrateType);
	    }

	    if (Config.NotifyDefaultPlaySound_Get())
	    {
	        String sRingToneURI = Config.NotifyDefaultRingtoneURI_Get();
	        RingTone oRingTone = new RingTone(0,"",sRingToneURI);

	        // An empty URI means no ringtone is configured, so nothing plays.
	        if (!sRingToneURI.equals(""))
	            Activity_ChooseRingtone.PlayRingtone(oContext,oRingTone.oUri);
	    }

	    if (Config.NotifyDefaultAddNotification_Get() && oRowMsgHeader != null)
	        SendNotification(oContext, oRowMsgHeader);

	    if (oRowMsgHeader != null)
	    {
	    	Set<Map.Entry<String, Notify_Actions>> entrySet = oaNotifyActions.entrySet();
	    	for(Iterator<Map.Entry<String, Notify_Actions>> it = entrySet.iterator(); it.hasNext();) {
		        Map.Entry<String, Notify_Actions> HashMapEntry = it.next();
		        Notify_Actions oNotifyActions = HashMapEntry.getValue();
		        try
		        {
		            oNotifyActions.NotifyActions_MessageReceived(oRowMsgHeader);
		        }
		        catch(Throwable e) {
		        	// Pretend it didn't happen
		        }
	    	}
	    }
	}
	
	/**
	 * Registering an object whose toString() matches an existing key replaces that entry.
	 * RemoveNotification must see the same toString() value to find it.
	 */
	public static void AddNotification(Notify_Actions oNotifyActions) {
		oaNotifyActions.put(oNotifyActions.toString(), oNotifyActions);
	}
	
	public static void RemoveNotification(Notify_Actions oNotifyActions) {
		oaNotifyActions.remove(oNotifyActions.toString());
	}
}
