/*
 * Connects the tagged format of XferData to a real source and sink. Writes go to an in-memory
 * buffer while ToByte is building, and otherwise to the socket output stream. Reads come from a
 * byte array when one was given to Receive, and otherwise from the socket input stream. Each
 * message is framed as the command string, the subclass's Build entries, then a DONE entry. RunIP
 * wraps the subclass's exchange in retries, reconnecting between them.
 */
package com.melvilor.talktome.Xfer;

import com.melvilor.talktome.Const;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class XferDataSocket extends XferData
  {
  public   InputStream    oSocketInputStream = null;
  private  OutputStream   oSocketOutputStream = null;
  /**
   * When this is non-null, ReadBytes copies from it at iInputOffset instead of reading the socket.
   */
  private  byte[]         oInputData = null;
  private  int            iInputOffset = 0;
  /**
   * Set only while ToByte runs; a non-null value routes every write into memory.
   */
  private  ByteArrayOutputStream  oMemOutputStream = null;
  private  String         sCmd;
  protected abstract boolean RunIPReal ( PerformXfer_Socket oPerformXfer_Socket );


  /**
   * The command is sent as the first entry of every message; the no-argument constructor uses a
   * single space.
   */
  public XferDataSocket ( String sCmd )
    {
    this.sCmd = sCmd;
    }

  public XferDataSocket ()
    {
    this (" ");
    }

  /**
   * Clears the flag first so an error from an earlier send does not carry into this one.
   */
  private void BuildWithHeaderAndFooter ()
    {
    bSendError = false;

    AddData (sCmd);
    Build ();
    AddDone ();
    }


  /**
   * Calls RunIPReal until it succeeds, reconnecting between attempts, for at most iNumRetries + 1
   * attempts. With 2 retries, the third failure finds iRetries at 2 and returns false.
   */
  public final boolean RunIP ( PerformXfer_Socket oPerformXfer_Socket, int iNumRetries )
    {
    int  iRetries = 0;

    while (true)
      {
      if (RunIPReal (oPerformXfer_Socket))
        {
        break;
        }

      if (iRetries++ >= iNumRetries)
        {
        Util_Log.LogError ("RunIP: Failed..." + oPerformXfer_Socket.sAddress + ", " + oPerformXfer_Socket.iPort);
        return (false);
        }

      Util_Log.LogError ("RunIP: Retrying..." + oPerformXfer_Socket.sAddress + ", " + oPerformXfer_Socket.iPort);
      oPerformXfer_Socket.Reconnect ();
      }

    return (true);
    }


  public final boolean RunIPNoRetries ( PerformXfer_Socket oPerformXfer_Socket )
    {
    return (RunIP (oPerformXfer_Socket, 0));
    }


  public final boolean RunIP ( PerformXfer_Socket oPerformXfer_Socket )
    {
    return (RunIP (oPerformXfer_Socket, Const.SOCKET_RETRIES));
    }



  public boolean Send ( PerformXfer_Socket oPerformXferSocket )
    {
    return (Send (oPerformXferSocket.oSocketOutputStream));
    }



  /**
   * Returns false if any write failed or the build threw.
   */
  public boolean Send ( OutputStream oSocketOutputStream )
    {
    this.oSocketOutputStream = oSocketOutputStream;

    try
      {
      BuildWithHeaderAndFooter ();
      return (!bSendError);
      }
    catch (Throwable t)
      {
      Util_Log.LogError ("Send Error: " + t.getMessage ());
      return (false);
      }
    }


  public byte[] ToByte ()
    {
    byte[]  baData;

    // Creating this stream before the build makes WriteBytes collect the whole message in memory.
    oMemOutputStream = new ByteArrayOutputStream ();
    BuildWithHeaderAndFooter ();
    if (bSendError)
      {
      oMemOutputStream = null;
      return (null);
      }

    baData = oMemOutputStream.toByteArray ();

    try
      {
      oMemOutputStream.close ();
      }
    catch (Throwable ex)
      {
      }
    oMemOutputStream = null;

    return (baData);
    }


  /**
   * Parses a message already held in memory: the command first, then Restore. The trailing DONE
   * entry is not read on this path.
   */
  public boolean Receive ( byte[] oXferData )
    {
    try
      {
      oInputData = oXferData;
      iInputOffset = 0;
      bSendError = false;
      Util_Log.LogError ("Receive: Before sCmd");
      sCmd = GetString ();
      Util_Log.LogError ("Receive: Cmd: " + sCmd);
      Restore ();
      Util_Log.LogError ("After Restore");
      return (!bSendError);
      }
    catch (Throwable t)
      {
      Util_Log.LogError ("Receive catch: " + t.getMessage ());
      bSendError = true;
      return (false);
      }
    }


  public boolean Receive ( PerformXfer_Socket oPerformXferSocket )
    {
    return (Receive (oPerformXferSocket.oSocketInputStream));
    }


  public boolean Receive ( InputStream oSocketInputStream )
    {
    this.oSocketInputStream = oSocketInputStream;

    try
      {
      // Commands equal to "OK" are keep-alives and are skipped until a real command arrives.
      while (true)
        {
        sCmd = GetString ();

        if (sCmd.equals ("OK"))
          {
          Util_Log.LogError ("KeepAliveAccepted");
          }
        else
          {
          break;
          }
        }

      Restore ();

      GetDone ();

      return (true);
      }
    catch (Throwable t)
      {
      Util_Log.LogError ("Receive Error: " + t.getMessage ());
      return (false);
      }
    }



  // S O C K E T    R E A D  /  W R I T E

  static public boolean RxBytesAll ( InputStream oSocketInputStream, byte[] bData, int iLen )
    {
    // Reads until iLen bytes have arrived, sleeping 100 ms between reads. End of stream or an
    // exception returns false at once. The method also gives up on the 51st consecutive zero-byte
    // read, which is roughly five seconds, and any read that returns data resets that count.
    int      iBytesRead;
    int      iOffset = 0;
    int      iNumTries = 0;

    try
      {
      while (true)
        {
        iBytesRead = oSocketInputStream.read (bData, iOffset, iLen);

        if (iBytesRead == -1)
          {
          Util_Log.LogError ("RxBytesAll: -1 found");
          return (false);
          }
        iOffset += iBytesRead;
        iLen -= iBytesRead;

        if (iLen == 0)
          {
          return (true);
          }

        if (iBytesRead == 0)
          {
          if (iNumTries++ >= 50)
            {
            Util_Log.LogError ("RxBytesAll: GivingUP: " + iLen);
            return (false);
            }
          }
        else
          {
          iNumTries = 0;
          }

        Util.Sleep (100);
        }
      }
    catch (Throwable t)
      {
      Util_Log.LogError ("RxBytesAll Error: " + t.getMessage ());
      return (false);
      }
    }


  @Override protected byte[] ReadBytes ( byte[] oData )
    {
    if (oInputData != null)
      {
      // A request for more bytes than remain returns null and leaves the offset unchanged.
      if (iInputOffset + oData.length > oInputData.length)
        {
        oData = null;
        }
      else
        {
        System.arraycopy (oInputData, iInputOffset, oData, 0, oData.length);
        iInputOffset += oData.length;
        }
      }
    else
      {
      if (!RxBytesAll (oSocketInputStream, oData, oData.length))
        {
        oData = null;
        }
      }

    return (oData);
    }


  @Override protected boolean WriteBytes ( byte[] oSocketBytes )
    {
    return (WriteBytes (oSocketBytes, 0, oSocketBytes.length));
    }


  @Override protected boolean WriteBytes ( byte[] oSocketBytes, int iStart, int iNumToWrite )
    {
    try
      {
      // The memory buffer takes precedence, so ToByte never writes to the socket even when one is
      // set.
      if (oMemOutputStream != null)
        {
        oMemOutputStream.write (oSocketBytes, iStart, iNumToWrite);
        }
      else
        {
        oSocketOutputStream.write (oSocketBytes, iStart, iNumToWrite);
        }
      return (true);
      }
    catch (Throwable ex)
      {
      return (false);
      }
    }

  }
