/*
 * Serializes typed values into a tagged byte stream and reads them back in the same order. Each
 * entry is a type tag, then a zero-padded decimal length of Len digits for types whose SendLen is
 * set, then the payload bytes. GetData reverses this, using the tag to decide whether to read a
 * length field or to take Len as a fixed size. Subclasses supply the byte transport through
 * WriteBytes and ReadBytes, and the values through Build and Restore; Restore must read entries in
 * the order Build wrote them.
 */
package com.melvilor.talktome.Xfer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melvilor.talktome.Enum.Enum_XferDataType;
import com.bellara.Util.Util_Bitmap;
import com.bellara.Util.Util_Byte;
import com.bellara.Util.Util_HttpStatus_Actions;
import com.bellara.Util.Util_Log;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

public abstract class XferData
  {
  /**
   * Set by any write that fails or throws. Later writes still run, so callers check the flag once
   * the build has finished; it is not cleared in this class.
   */
  protected     boolean      bSendError = false;

  
  public XferData()
    {
    }
  
  
  protected  abstract void Build ();
  protected  abstract void Restore ();
  protected  abstract String CmdName ();
    
  protected  abstract boolean WriteBytes ( byte[] oSocketBytes );
  protected  abstract boolean WriteBytes ( byte[] oSocketBytes, int iStart, int iNumToWrite );
  
  protected  abstract byte[]  ReadBytes ( byte[] oXferData );

  /**
   * Used for the one-byte tag and the fixed-width length field, where the size is known before
   * reading.
   */
  private byte[] ReadBytes ( int iNumBytes )
    {
    byte[]  oaXferData = new byte[iNumBytes];
    ReadBytes (oaXferData);
    return oaXferData;
    }
  
  
  
  /**
   * Without a status object the data goes out in one write. With one, the data is split into
   * blocks and progress is reported after each block. Exceptions are caught and recorded in
   * bSendError rather than thrown.
   */
  private void WriteBytesAndCheckError ( byte[]  oData, Util_HttpStatus_Actions oStatus )
    {
    try
      {
      if (oStatus == null)
        {
        if (!WriteBytes (oData))
          {
          bSendError = true;
          }
        }
      else
        {
        int  iLenToWrite = oData.length;
        // Large data goes in five blocks, but no block is smaller than 10000 bytes. For example,
        // 100000 bytes gives 20000-byte blocks reporting 20, 40, 60, 80 and 100, while 30000 bytes
        // gives three blocks reporting 33, 66 and 100.
        int  iBlockSize = Math.max (iLenToWrite / 5, 10000);
        int  iNumToWrite;
        int  iStart = 0;
        
        while (iLenToWrite > 0)
          {
          iNumToWrite = Math.min (iBlockSize, iLenToWrite);
          if (!WriteBytes (oData, iStart, iNumToWrite))
            {
            bSendError = true;
            // Stops at the first failed block so nothing is written after a gap.
            return;
            }
          
          iStart += iNumToWrite;
          iLenToWrite -= iNumToWrite;
          
          // The long cast keeps iStart * 100 from overflowing int for payloads above about 21
          // million bytes.
          oStatus.Util_HttpStatus_Actions_Status((int) ((long) iStart * 100 / oData.length));
          }
        }
      }
    catch (Throwable ex)
      {
      bSendError = true;
      }
    }

  private void WriteBytesAndCheckError ( byte[]  oData )
    {
    WriteBytesAndCheckError (oData, null);
    }

  
  private byte[] IntToByte ( int iData, int iLen )
    {
    // Left-pads with zeros to iLen digits, so 42 with iLen 6 becomes the text "000042", which
    // GetData parses back with Integer.parseInt.
    return (Util_Byte.StringToByteArray (String.format (Locale.US, "%0" + iLen + "d", iData)));
    }
  
  private void AddData ( Enum_XferDataType eXferDataType, byte[]  baData, Util_HttpStatus_Actions oStatus )
    {
    int  iLen;
    
    // The tag is always written, even for a null payload, so the reader learns the type before
    // anything else.
    WriteBytesAndCheckError (eXferDataType.ToByte ());
    
    // Null and empty arrays both give length 0 and no payload bytes, and GetData returns null for
    // either.
    if (baData == null)
      {
      iLen = 0;
      }
    else
      {
      iLen = baData.length;
      }
    
    if (eXferDataType.SendLen ())
      {
      WriteBytesAndCheckError (IntToByte (iLen, eXferDataType.Len ()));
      }
      
    // Only the payload write receives the progress status; the tag and length go out in single
    // writes.
    if (iLen != 0)
      {
      WriteBytesAndCheckError (baData, oStatus);
      }
    }
  
  private void AddData ( Enum_XferDataType eXferDataType, byte[]  baData )
    {
    AddData (eXferDataType, baData, null);
    }
  
  /**
   * Marks the end of a message with a DONE entry that has no payload; GetDone consumes it on the
   * reading side.
   */
  protected void AddDone ()
    {
    AddData (Enum_XferDataType.DONE, null);
    }
  
  protected void AddData ( byte[]  baData, Util_HttpStatus_Actions oStatus )
    {
    AddData (Enum_XferDataType.DATA, baData, oStatus);
    }
  
  protected void AddData ( Bitmap  oBitmap, Util_HttpStatus_Actions oStatus )
    {
    // The bitmap is converted to bytes and sent as an ordinary DATA entry, which GetBitmap decodes
    // on the other side.
    AddData (Util_Bitmap.BitmapToByteArray (oBitmap), oStatus);
    }
  
  protected void AddData ( byte[]  baData )
    {
    AddData (Enum_XferDataType.DATA, baData);
    }
  
  protected void AddData ( Bitmap  oBitmap )
    {
    AddData (oBitmap, null);
    }
  
  protected void AddData ( String  sData )
    {
    AddData (Enum_XferDataType.STRING, Util_Byte.StringToByteArray (sData));
    }

  /**
   * Numbers travel as decimal text rather than binary, and GetInt, GetLong and GetDouble parse
   * that text back.
   */
  protected void AddData ( int  iData )
    {
    AddData (Enum_XferDataType.INT, Util_Byte.StringToByteArray (Integer.toString (iData)));
    }

  protected void AddData ( long  lData )
    {
    AddData (Enum_XferDataType.LONG, Util_Byte.StringToByteArray (Long.toString (lData)));
    }

  protected void AddData ( double  dData )
    {
    AddData (Enum_XferDataType.DOUBLE, Util_Byte.StringToByteArray (Double.toString (dData)));
    }

  protected void AddData ( boolean  bData )
    {
    // GetBool treats any text other than "Y" as false.
    AddData (Enum_XferDataType.BOOL, Util_Byte.StringToByteArray (bData ? "Y" : "N"));
    }


  
  /**
   * Returns null for a zero-length entry and throws on a negative length.
   */
  protected byte[]  GetData ()
    {
    byte               oaData[];
    Enum_XferDataType  eXferDataType;
    int                iLenLen;
    int                iLen;
  
    eXferDataType = Enum_XferDataType.FromInt (ReadBytes (1)[0]);

    iLenLen = eXferDataType.Len ();
    if (eXferDataType.SendLen ())
      {
      iLen = Integer.parseInt (Util_Byte.ByteArrayToString (ReadBytes (iLenLen)));
      }
    else
      {
      iLen = iLenLen;
      }

    if (iLen < 0)
      {
      throw new IllegalStateException ("GetData: invalid length " + iLen);
      }

    if (iLen == 0)
      {
      return null;
      }
    else
      {
      // Payloads up to 65536 bytes are read in one call. Larger ones are read in 65536-byte blocks
      // with a shorter last block, so 150000 bytes is read as 65536, 65536 and 18928.
      int  iBlockSize = 65536;

      if (iLen <= iBlockSize)
        {
        oaData = new byte[iLen];
        return (ReadBytes (oaData));
        }

      ByteArrayOutputStream  oStream = new ByteArrayOutputStream (iBlockSize);
      byte[]                 oaBlock = new byte[iBlockSize];
      int                    iRemaining = iLen;

      while (iRemaining > 0)
        {
        int  iNumToRead = Math.min (iBlockSize, iRemaining);
        if (iNumToRead != oaBlock.length)
          {
          oaBlock = new byte[iNumToRead];
          }

        byte[]  oaRead = ReadBytes (oaBlock);
        // A failed block read makes the whole entry null and discards the bytes already gathered.
        if (oaRead == null)
          {
          return null;
          }

        oStream.write (oaRead, 0, iNumToRead);
        iRemaining -= iNumToRead;
        }

      return (oStream.toByteArray ());
      }
    }

  
  /**
   * Logs up to the next 100 raw bytes, each as a number and as a char, and stops early if a read
   * throws. The logged bytes are consumed from the input.
   */
  protected void ShowRemaining ()
    {
    byte  oRead;
    char  oReadC;
    int   iCnt = 0;
    
    while (iCnt < 100)
      {
      try
        {
        oRead = ReadBytes (1)[0];
        oReadC = (char)oRead;
        Util_Log.LogError ("ReadByte[" + iCnt + "]: " + oRead + ", " + oReadC);
        iCnt++;
        }
      catch (Throwable exy)
        {
        break;
        }
      }
    }
  
  protected byte[] GetBitmapBytes ()
    {
    // An empty entry becomes a one-byte array, so callers always get a non-null result.
    byte[]  oData = GetData ();
    if (oData == null)
      {
      oData = new byte[1];
      }
    return (oData);
    }
  
  /**
   * Logs and returns null when the entry is empty, when decodeByteArray returns null, or when it
   * throws.
   */
  protected Bitmap GetBitmap ()
    {
    byte[]  oData = GetData ();
    if (oData == null)
      {
      Util_Log.LogError ("GetBitmap: RETURNED NULL");
      return (null);
      }
    else
      {
      Bitmap  oBitmap;
      
      try
        {
        
        oBitmap = BitmapFactory.decodeByteArray (oData, 0, oData.length);
        if (oBitmap == null)
          {
          Util_Log.LogError ("GetBitmap Decode Failure");
          return (null);
          }
        else
          {
          return (oBitmap);
          }
        }
      catch (Throwable ex)
        {
        Util_Log.LogError ("GetBitmap Decode Failure - THROW");
        return (null);
        }
      }
    }

  protected void GetDone ()
    {
    // Reads and discards the DONE entry that AddDone wrote.
    GetData ();
    }

  protected String GetString ()
    {
    return (Util_Byte.ByteArrayToString (GetData ()));
    }

  /**
   * Text that is not a valid integer throws NumberFormatException.
   */
  public int GetInt ()
    {
    return (Integer.parseInt (GetString ()));
    }
  
  protected long GetLong ()
    {
    return (Long.parseLong (GetString ()));
    }

  protected double GetDouble ()
    {
    return (Double.parseDouble (GetString ()));
    }

  protected boolean GetBool ()
    {
    return (GetString ().equals ("Y"));
    }
  }
