/*
 * Holds one recorded message's header as a database row, and also owns the local audio file its
 * blocks are written to. Load continues reading the cursor from the index returned by Row_Base's
 * Load, and RowData builds the ContentValues for insert and update using the COL_ names. To
 * receive audio, call CreateAudioFile, then WriteAudioBytes once per block, then CloseAudioFile;
 * each successful write grows lFileBytes and iNumBlocks. The fields from oAudioFile onward are
 * neither loaded nor saved, so they carry only file, playback and list state for the object's
 * lifetime.
 */
package com.melvilor.talktome.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.melvilor.talktome.Audio.OnePlayMsg;
import com.bellara.DB.Row_Base;
import com.bellara.Util.Global;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Compress;
import com.bellara.Util.Util_File;
import com.bellara.Util.Util_Log;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class RowMsgHeader extends Row_Base
{
	 public int iContactID;
	 public  String sFromName;
	 public  String sFromDeviceKey;
	 public  String sMsgKey;
	 public long dtLocalRecorded;
	 public long dtServerRecorded;
	 public int iNumBlocks;
	 public int iFrequency;
	 /**
	  * Changed only through DtListenedToSet, DtListenedToClear and Load; the constructor and
	  * DtListenedToClear both leave it at 0.
	  */
	 private long dtListenedTo;
	 public long lFileBytes;
	 public boolean bComplete;
	 public boolean bMsgToMe;
	 public boolean bMeToMe;													//Msg sent between two of my own devices
	 public String sBlockBaseKey;
	 /**
	  * Not read by Load or written by RowData, so it starts at 0 for every new or reloaded
	  * instance.
	  */
	 public int iTriesToLoad = 0;
	 
	 /**
	  * Stays null until CreateAudioFile succeeds; WriteAudioBytes and CloseAudioFile both use it
	  * without a null check.
	  */
	 public DataOutputStream oAudioFile = null;
	 
	 /**
	  * Playback and list state only; none of these five fields reach the database.
	  */
	 public float fCurrentPlaybackPos = 0;
	 public boolean bPlaying = false;
	 public RowContact oRowContact = null;
	 public OnePlayMsg oOneMsg = null;
	 public int iListIndex = 0;

	//------------------------------------------------------------------------------------------------------------------
    public RowMsgHeader()
    {
    }
    //------------------------------------------------------------------------------------------------------------------
    public RowMsgHeader(int _iContactID, String _sFromName, String _sFromDeviceKey, String _sMsgKey,
    		long _dtLocalRecorded, long _dtServerRecorded, int _iNumBlocks, int _iFrequency, 
    		boolean _bMsgToMe, boolean _bMeToMe, String _sBlockBaseKey)
    {
    	iContactID 		= _iContactID;
    	sFromName		= _sFromName;
    	sFromDeviceKey 	= _sFromDeviceKey;
    	sMsgKey			= _sMsgKey;
    	dtLocalRecorded	= _dtLocalRecorded;
    	dtServerRecorded= _dtServerRecorded;
    	iNumBlocks 		= _iNumBlocks;
    	iFrequency 		= _iFrequency;
    	// A new header starts with no listen time, no file bytes and not complete, while
    	// iNumBlocks keeps the caller's value and each later WriteAudioBytes adds one to it.
    	dtListenedTo 	= 0;
    	lFileBytes      = 0;
    	bComplete		= false;
    	bMsgToMe		= _bMsgToMe;
    	bMeToMe			= _bMeToMe;
    	sBlockBaseKey	= _sBlockBaseKey;
    }

    //------------------------------------------------------------------------------------------------------------------
    public long DtListenedToGet()
    {
    	return dtListenedTo;
    }
    //------------------------------------------------------------------------------------------------------------------
    public void DtListenedToSet()
    {
    	dtListenedTo = Util.CurrentDateTime();
    }
    //------------------------------------------------------------------------------------------------------------------
    public void DtListenedToClear()
    {
    	dtListenedTo = 0;
    }
	//------------------------------------------------------------------------------------------------------------------
    @SuppressLint("DefaultLocale")
	public String Key()
    {
        // Pads the local record time to 15 digits with leading zeros, so string order matches
        // numeric order for non-negative times up to 15 digits, e.g. 1234 gives "000000000001234".
        return String.format("%015d", dtLocalRecorded);
    }
	//------------------------------------------------------------------------------------------------------------------
    public String FileName()
    {
    	// Plain concatenation with no separator added, so the directory string or sBlockBaseKey
    	// must supply it.
    	return Global.sExternalFilesDir + sBlockBaseKey;
    }
	//------------------------------------------------------------------------------------------------------------------
    public boolean CreateAudioFile()
    {
    	boolean bCreated = false;
    	try
    	{
    		// FileOutputStream in its default mode truncates any existing file at this path; on
    		// any Throwable the method returns false and oAudioFile keeps its earlier value.
    		oAudioFile = new DataOutputStream(
    						new BufferedOutputStream(
    							new FileOutputStream(FileName())));
    		bCreated = true;
    	}
    	catch (Throwable e) { }
    	
		return bCreated;
    }
	//------------------------------------------------------------------------------------------------------------------
    public boolean CloseAudioFile()
    {
    	boolean bClosed = false;
    	try
    	{
    		// Closing the outer stream flushes the buffered bytes to the file, so bytes written by
    		// WriteAudioBytes may not be on disk until this runs. Only IOException is caught, so
    		// this must follow a successful CreateAudioFile.
    		oAudioFile.close();
    		bClosed = true;
    	}
    	catch (IOException e) { }
    	
		return bClosed;
    }
	//------------------------------------------------------------------------------------------------------------------
    public void DeleteAudioFile()
    {
    	Util_File.DeleteFile(FileName());
    }
	//------------------------------------------------------------------------------------------------------------------
    public boolean WriteAudioBytes(byte[] _bAudioData, boolean _bUncompress)
    {
    	boolean bWritten = false;
    	try
    	{
    		// With _bUncompress set, the expanded bytes are written and counted, so lFileBytes
    		// tracks the size on disk rather than the size received.
    		byte[] bAudioData = _bAudioData;
    		if (_bUncompress)
    			bAudioData = Util_Compress.UnCompressByteArray(_bAudioData);
    		
    		oAudioFile.write(bAudioData);
    		// The counters change only after the write returns; if decompression or the write
    		// throws, neither changes and false is returned.
    		lFileBytes += bAudioData.length;
    		iNumBlocks++;
    		bWritten = true;
    	}
    	catch (Throwable e) { }
    	
		return bWritten;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public int Load(Cursor oCursor)
    {
    	// Reads by position, in the same order the columns are added in Table_MsgHeader, and
    	// returns the next unread index; reordering either side shifts every later field.
    	int iParmNum = super.Load(oCursor);

    	iContactID 		= oCursor.getInt(iParmNum++);
    	sFromName		= oCursor.getString(iParmNum++);
    	sFromDeviceKey 	= oCursor.getString(iParmNum++);
    	sMsgKey			= oCursor.getString(iParmNum++);
    	dtLocalRecorded	= oCursor.getLong(iParmNum++);
    	dtServerRecorded= oCursor.getLong(iParmNum++);
    	iNumBlocks 		= oCursor.getInt(iParmNum++);
    	iFrequency 		= oCursor.getInt(iParmNum++);
    	dtListenedTo 	= oCursor.getLong(iParmNum++);
    	lFileBytes 		= oCursor.getLong(iParmNum++);
    	// Booleans are stored as INT columns and converted with the inherited helpers, both here
    	// and in RowData.
    	bComplete		= ConvertIntToBool(oCursor.getInt(iParmNum++));
    	bMsgToMe		= ConvertIntToBool(oCursor.getInt(iParmNum++));
    	bMeToMe			= ConvertIntToBool(oCursor.getInt(iParmNum++));
    	sBlockBaseKey 	= oCursor.getString(iParmNum++);
        return iParmNum;
    }
    //------------------------------------------------------------------------------------------------------------------
	@Override
	public ContentValues RowData()
    {
		// _id is not included; the tables pass it separately to Update.
		ContentValues oValues = new ContentValues();
		oValues.put(COL_iContactID, iContactID);
		oValues.put(COL_sFromName, sFromName);
		oValues.put(COL_sFromDeviceKey, sFromDeviceKey);
		oValues.put(COL_sMsgKey, sMsgKey);
		oValues.put(COL_dtLocalRecorded, dtLocalRecorded);
		oValues.put(COL_dtServerRecorded, dtServerRecorded);
		oValues.put(COL_iNumBlocks, iNumBlocks);
		oValues.put(COL_iFrequency, iFrequency);
		oValues.put(COL_dtListenedTo, dtListenedTo);
		oValues.put(COL_lFileBytes, lFileBytes);
		oValues.put(COL_bComplete, ConvertBoolToInt(bComplete));
		oValues.put(COL_bMsgToMe, ConvertBoolToInt(bMsgToMe));
		oValues.put(COL_bMeToMe, ConvertBoolToInt(bMeToMe));
		oValues.put(COL_sBlockBaseKey, sBlockBaseKey);
		return oValues;
    }
    //------------------------------------------------------------------------------------------------------------------
	public void Show()
    {
		// Logged at error level, whatever the row's state.
		Util_Log.LogError("iContactID " + iContactID + ", dtRecorded " + dtLocalRecorded +  ", iNumBlocks " + iNumBlocks + ", lFileBytes " + lFileBytes);
    }
    //------------------------------------------------------------------------------------------------------------------
    public static final String COL_iContactID = "iContactID";
    /**
     * These names must equal the literal names passed to AddCol in Table_MsgHeader, which does not
     * use these constants.
     */
    public static final String COL_sFromName = "sFromName";
    public static final String COL_sFromDeviceKey = "sFromDeviceKey";
    public static final String COL_sMsgKey = "sMsgKey";
    public static final String COL_dtLocalRecorded = "dtLocalRecorded";
    public static final String COL_dtServerRecorded = "dtServerRecorded";
    public static final String COL_iNumBlocks = "iNumBlocks";
    public static final String COL_iFrequency = "iFrequency";
    public static final String COL_dtListenedTo = "dtListenedTo";
    public static final String COL_lFileBytes = "lFileBytes";
    public static final String COL_bComplete = "bComplete";
    public static final String COL_bMsgToMe = "bMsgToMe";
    public static final String COL_bMeToMe = "bMeToMe";
    public static final String COL_sBlockBaseKey = "sBlockBaseKey";
}
