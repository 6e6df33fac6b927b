/*
 * Holds one transfer packet: its kind, slide index, path, raw bytes, rotation, type and source
 * tags, bitmap, and an OK flag. Instances are built only through the static factories, each of
 * which fixes the packet kind and defaults. IMAGE packets carry content, while the others carry
 * only their kind.
 */
package com.melvilor.talktome.Xfer;

import android.graphics.Bitmap;

import com.melvilor.talktome.Enum.Enum_PacketType;
import com.melvilor.talktome.Enum.Enum_XferObjSrc;
import com.melvilor.talktome.Enum.Enum_XferObjType;

public class XferObj
  {
	public Enum_PacketType  ePacketType;
  public int              iSlideIndex;
  public String           sPath;
  public byte[]           bData;
  public int              iRotateDegrees;
  public Enum_XferObjType eXferObjType;
  public Enum_XferObjSrc  eXferObjSrc;
  public Bitmap           oBitmap;
  public boolean          bOK;


  public boolean Done ()
    {
    return (ePacketType == Enum_PacketType.DONE);
    }


  /**
   * Drops the references to the byte data and bitmap so they can be reclaimed; the other fields
   * stay readable.
   */
  public void Destroy ()
    {
    bData = null;
    oBitmap = null;
    }


  /**
   * Combines slide index and rotation, so slide 3 rotated 90 degrees gives "3_90", and the same
   * slide at two rotations gets two keys.
   */
  public String Key ()
    {
    return (new StringBuilder ().append (iSlideIndex).append ("_").append (iRotateDegrees).toString ());
    }


  private XferObj ( Enum_PacketType ePacketType, int iSlideIndex, String sPath, byte[] bData, int iRotateDegrees,
                    Enum_XferObjType eXferObjType, Enum_XferObjSrc eXferObjSrc, Bitmap oBitmap, boolean bOK )
    {
    this.ePacketType = ePacketType;
  	this.iSlideIndex = iSlideIndex;
    this.sPath = sPath;
    this.bData = bData;
    this.iRotateDegrees = iRotateDegrees;
    this.eXferObjType = eXferObjType;
    this.eXferObjSrc = eXferObjSrc;
    this.oBitmap = oBitmap;
    this.bOK = bOK;
    }



  public static XferObj XferBuf ( int iSlideIndex, String sPath, byte[] bData, int iRotateDegrees, Bitmap oBitmap, Enum_XferObjType eXferObjType )
    {
    // Marks the packet as held in RAM and sets bOK to true.
    return (new XferObj (Enum_PacketType.IMAGE, iSlideIndex, sPath, bData, iRotateDegrees, eXferObjType, Enum_XferObjSrc.RAM, oBitmap, true));
    }


  public static XferObj XferEmpty ()
    {
    // An IMAGE packet with no content and bOK false.
    return (new XferObj (Enum_PacketType.IMAGE, 0, "", null, 0, null, null, null, false));
    }


  public static XferObj XferDone ()
    {
    // A slide index of -1 keeps this packet apart from any real slide.
    return (new XferObj (Enum_PacketType.DONE, -1, "", null, 0, null, null, null,  true));
    }


  public static XferObj XferKeepAlive ()
    {
    return (new XferObj (Enum_PacketType.KEEPALIVE, 0, "", null, 0, null, null, null,  true));
    }


  public static XferObj XferUserDenied ()
    {
    return (new XferObj (Enum_PacketType.USER_DENIED, 0, "", null, 0, null, null, null,  true));
    }
  }
