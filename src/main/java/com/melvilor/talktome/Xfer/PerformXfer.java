/*
 * Frames objects over a raw byte channel that subclasses supply through TxBytes, RxBytes, OK and
 * Close. Every object starts with a 4-byte packet type. KEEPALIVE and USER_DENIED carry nothing
 * more and are answered with "OK". DONE carries nothing and gets no reply. Other packets send a
 * name length, the name bytes, the source, the object type, the data length and the data, and the
 * receiver replies "OK" once every byte arrives. Sending and receiving share oTxBuf and
 * oIntConvertBuf, so calls on one instance must not overlap.
 */
package com.melvilor.talktome.Xfer;

import com.melvilor.talktome.Enum.Enum_PacketType;
import com.melvilor.talktome.Enum.Enum_XferObjSrc;
import com.melvilor.talktome.Enum.Enum_XferObjType;
import com.bellara.Util.Util;
import com.bellara.Util.Util_Bitmap;
import com.bellara.Util.Util_Byte;
import com.bellara.Util.Util_Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PerformXfer
{
	/**
	 * Every integer on the wire is four bytes, in ByteBuffer's default big-endian order.
	 */
	private static int INT_LEN = 4;
	private static byte[] ACK = new byte[]{ 'O', 'K' };

	public AtomicBoolean bClosed = new AtomicBoolean(false);
	public String sDeviceID;
	public String sDeviceName;

	private final ByteBuffer oIntConvertBuf = ByteBuffer.allocate(INT_LEN);
	/**
	 * Its 8 KB size caps the accepted name length on receive and sets the chunk size for reading
	 * data and streaming files.
	 */
	private final byte[] oTxBuf = new byte[8 * 1024];
	private final byte[] obOKBuf = new byte[ACK.length];

	public PerformXfer(String sDeviceID, String sDeviceName) {this.sDeviceID = sDeviceID; this.sDeviceName = sDeviceName;}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Abstract */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public abstract boolean OK();
	public abstract boolean TxBytes(byte[] bData, int iNumBytes);
	public abstract int RxBytes(byte[] bData, int iOffset, int iLen);
	public abstract void Close();
	public abstract boolean ConnectionDied();

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Read-write logic */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public boolean TxBytes(byte[] bData)
	{
		return TxBytes(bData, bData.length);
	}

	/**
	 * Loops until iLen bytes are in place, returning false on -1 or any exception. Zero-byte reads
	 * are counted, and a nonzero read resets the count, so the 51st zero read in a row gives up,
	 * after about 5 s given the 100 ms sleep.
	 */
	public boolean RxBytesAll(byte[] bData, int iLen)
	{
		boolean bResult = false;
		int iOffset = 0;
		int iNumTries = 0;
		try
		{
			while (true)
			{
				int iBytesRead = RxBytes(bData, iOffset, iLen);
				if (iBytesRead == -1)
				{
					Util_Log.Log("RxBytesAll: -1 found");
					break;
				}

				iOffset += iBytesRead;
				iLen -= iBytesRead;

				if (iLen == 0)
				{
					bResult = true;
					break;
				}

				if (iBytesRead == 0)
				{
					if (iNumTries++ >= 50)
					{
						Util_Log.Log("RxBytesAll: GivingUP: " + iLen);
						break;
					}
				}
				else
					iNumTries = 0;

				Util.Sleep(100);
			}
		}
		catch (Throwable e) {Util_Log.LogError("RxBytesAll Error: " + e.getMessage());}

		return bResult;
	}

	private byte[] IntToBuf(int iData)
	{
		((Buffer) oIntConvertBuf).clear();
		oIntConvertBuf.putInt(iData);
		// Returns the shared backing array, which the next IntToBuf or BufToInt overwrites. Each
		// result must therefore be sent before the next conversion, as the && chain in
		// XferNameAndLen does.
		return oIntConvertBuf.array();
	}

	private int BufToInt(byte[] oBuf)
	{
		((Buffer) oIntConvertBuf).clear();
		oIntConvertBuf.put(oBuf, 0, INT_LEN);
		((Buffer) oIntConvertBuf).rewind();
		return oIntConvertBuf.getInt();
	}

	private int ReadInt()
	{
		// A short read throws, and the catch in RxObj turns that into an object whose bOK was
		// never set.
		if (!RxBytesAll(oTxBuf, INT_LEN))
			throw new Error();

		return BufToInt(oTxBuf);
	}

	private boolean XferPacketType(XferObj oXferObj)
	{
		return TxBytes(IntToBuf(oXferObj.ePacketType.Value()));
	}

	private boolean XferNameAndLen(XferObj oXferObj, int iDataLen)
	{
		// the receiver reads the name as this many bytes, so send the encoded length
		byte[] bPath = oXferObj.sPath.getBytes();
		return TxBytes(IntToBuf(bPath.length))
			   &&
			   TxBytes(bPath)
			   &&
			   TxBytes(IntToBuf(oXferObj.eXferObjSrc.Value()))
			   &&
			   TxBytes(IntToBuf(oXferObj.eXferObjType.Value()))
			   &&
			   TxBytes(IntToBuf(iDataLen));
	}

	private boolean CheckXferAccepted()
	{
		boolean bResult = false;
		try
		{
			// Accepts only the exact two bytes 'O','K'.
			if (!RxBytesAll(obOKBuf, 2))
				Util_Log.Log("CheckXferAccepted: ACK Failed (no data)");
			else
				if (obOKBuf[0] == ACK[0] && obOKBuf[1] == ACK[1])
					bResult = true;
				else
					Util_Log.Log("CheckXferAccepted: ACK Failed: " + obOKBuf[0] + ", " + obOKBuf[1]);
		}
		catch (Throwable t) {Util_Log.Log("CheckXferAccepted Error: " + t.getMessage());}
		return bResult;
	}

	public XferObj RxObj()
	{
		XferObj oXferObj = XferObj.XferEmpty();

		try
		{
			int iPacketType = ReadInt();
			oXferObj.ePacketType = Enum_PacketType.FromInt(iPacketType);

			switch (oXferObj.ePacketType)
			{
				case USER_DENIED:
				case KEEPALIVE:
				{
					TxBytes(ACK);
					oXferObj.bOK = true;
					break;
				}

				case IMAGE:
				{
					int iFileNameLen = ReadInt();
					// Rejects negative lengths and names longer than the scratch buffer before
					// reading them.
					if (iFileNameLen < 0 || iFileNameLen > oTxBuf.length)
						break;

					if (iFileNameLen != 0)
						if (!RxBytesAll(oTxBuf, iFileNameLen))
							break;

					oXferObj.sPath = Util_Byte.ByteArrayToString(oTxBuf, 0, iFileNameLen);
					if (oXferObj.sPath.equals(""))
						break;

					oXferObj.eXferObjSrc = Enum_XferObjSrc.FromInt(ReadInt());
					oXferObj.eXferObjType = Enum_XferObjType.FromInt(ReadInt());

					int iDataLen = ReadInt();
					if (iDataLen < 0)
						break;

					// Initial capacity is capped at 8 KB, so a large claimed length does not
					// allocate up front.
					ByteArrayOutputStream oData = new ByteArrayOutputStream(Math.min(iDataLen, oTxBuf.length));
					int iRemaining = iDataLen;
					boolean bRead = true;
					while (iRemaining > 0)
					{
						// Reads in scratch-buffer chunks: 20000 bytes arrive as 8192, 8192 and
						// 3616.
						int iChunk = Math.min(iRemaining, oTxBuf.length);
						if (!RxBytesAll(oTxBuf, iChunk))
						{
							bRead = false;
							break;
						}
						oData.write(oTxBuf, 0, iChunk);
						iRemaining -= iChunk;
					}

					oXferObj.bData = oData.toByteArray();

					// Partial data is still kept in bData, but the ACK is sent and bOK set only
					// when every byte arrived.
					if (bRead)
					{
						TxBytes(ACK);
						oXferObj.bOK = true;
					}

					break;
				}

				case DONE:
				{
					oXferObj.bOK = true;
					break;
				}
			}
		}
		catch (Throwable e) {}

		return oXferObj;
	}

	public void TxObj(XferObj oXferObj)
	{
		// Any failure closes the channel and sets bClosed, so later callers can see the connection
		// is gone.
		if (!TxObjReal(oXferObj))
		{
			Close();
			bClosed.set(true);
		}
	}

	private boolean TxObjReal(XferObj oXferObj)
	{
		boolean bResult = false;

		// The txDone label lets a failure deep inside skip the acceptance check, leaving bResult
		// false.
		if (XferPacketType(oXferObj))
			txDone:
			{
				switch (oXferObj.ePacketType)
				{
					case USER_DENIED:
					case KEEPALIVE:
						bResult = CheckXferAccepted();
						break;

					case DONE:
						bResult = true;
						break;

					default:
						// A bitmap is converted to bytes and cleared, so from here on only bData
						// is sent.
						if (oXferObj.oBitmap != null)
						{
							oXferObj.bData = Util_Bitmap.BitmapToByteArray(oXferObj.oBitmap);
							oXferObj.oBitmap = null;
						}

						switch (oXferObj.eXferObjSrc)
						{
							case RAM:
								if (!XferNameAndLen(oXferObj, oXferObj.bData.length))
									break txDone;

								if (!TxBytes(oXferObj.bData))
									break txDone;

								break;

							case DISK:
								try
								{
									File oFile = new File(oXferObj.sPath);
									FileInputStream oFis = new FileInputStream(oFile);
									try
									{
										// The length comes from available() before any read, and
										// the file is then streamed in 8 KB pieces until read
										// returns 0 or less.
										if (!XferNameAndLen(oXferObj, oFis.available()))
											break txDone;

										while (true)
										{
											int iBytesRead = oFis.read(oTxBuf);
											if (iBytesRead <= 0)
												break;

											if (!TxBytes(oTxBuf, iBytesRead))
												break txDone;
										}
									}
									finally
									{
										oFis.close();
									}
								}
								catch (Throwable t) {Util_Log.LogError("XferFile: " + t.getMessage()); break txDone;}
								break;
						}
						bResult = CheckXferAccepted();
				}
			}

		return bResult;
	}
}
