/*
 * One selectable sound: an ID, a display label and an optional URI.
 */
package com.melvilor.talktome.Ringtone;

import android.net.Uri;

public class RingTone
{
	public int iID;
	public String sDesc;
	public Uri oUri;
	
	public RingTone(int iID,String sDesc,Uri oUri)
	{
		this.iID=iID;
		this.sDesc=sDesc;
		this.oUri=oUri;
	}
	
	public RingTone(int iID,String sDesc,String sUri)
	{
		this.iID=iID;
		this.sDesc=sDesc;
		// An empty string means no URI; URIToString turns null back into "", so the two forms
		// round-trip.
		if (sUri.equals("")) this.oUri=null;
		else this.oUri=Uri.parse(sUri);
	}
	
	public String URIToString()
	{
		return((oUri==null)?"":oUri.toString());
	}
}
