/*
 * Carries PerformXfer's framing over a TCP socket. ConnectToDevice builds an instance and connects
 * with Const.SOCKET_TIMEOUT, and OK() reports whether that succeeded. Reads and writes map an
 * IOException to -1 or false, which PerformXfer treats as a failed transfer. The address serves as
 * both device ID and device name.
 */
package com.melvilor.talktome.Xfer;

import com.melvilor.talktome.Const;
import com.bellara.Util.Util_Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class PerformXfer_Socket extends PerformXfer
{
	private Socket oXferSocket = null;
	private final ServerSocket oServerSocket = null;

	public OutputStream oSocketOutputStream;
	public InputStream oSocketInputStream;

	public final String sAddress;
	public final int iPort;

	/**
	 * Probes the input stream, and any exception, including one from a null stream, counts as
	 * dead.
	 */
	@Override public boolean ConnectionDied()
	{
		boolean bDied = true;
		try
		{
			oSocketInputStream.available();
			bDied = false;
		}
		catch (Throwable e)
		{
		}

		return bDied;
	}

	/**
	 * Reconnects to the same address and port but returns no result, so callers check OK()
	 * afterwards.
	 */
	public void Reconnect() {CloseSocket(false); CreateSocket();}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Creation */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	public static PerformXfer_Socket ConnectToDevice(String sAddress, int iPort, boolean bSendClientInfo)
	{
		PerformXfer_Socket oPerformXferSocket = new PerformXfer_Socket(sAddress, iPort);
		oPerformXferSocket.CreateSocket();

		return oPerformXferSocket;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	/* Implementation */
	///////////////////////////////////////////////////////////////////////////////////////////////////////
	private PerformXfer_Socket(String sAddress, int iPort) {super(sAddress, sAddress); this.sAddress = sAddress; this.iPort = iPort;}

	private boolean CreateSocket()
	{
		boolean bResult = false;

		try
		{
			oXferSocket = new Socket();
			SocketAddress socketAddress = new InetSocketAddress(sAddress, iPort);
			try
			{
				oXferSocket.connect(socketAddress, Const.SOCKET_TIMEOUT);
			}
			catch (Throwable e)
			{
				// A failed connect is not logged; the socket is closed and nulled so OK() reports
				// false.
				try
				{
					oXferSocket.close();
				}
				catch (Throwable ee)
				{ }
				oXferSocket = null;
				return bResult;
			}

			oSocketOutputStream = oXferSocket.getOutputStream();
			oSocketInputStream = oXferSocket.getInputStream();
			bResult = true;
		}
		catch (Throwable t)
		{
			Util_Log.LogError("PerformXfer_Socket.CreateSocket, sAddress " + sAddress + ", port " + iPort + ": " + t.getMessage());
			oXferSocket = null;
		}

		return bResult;
	}

	private boolean CloseSocket(boolean bResult)
	{
		if (oServerSocket != null)
			try
			{
				oServerSocket.close();
			}
			catch (Throwable e)
			{ }

		if (oXferSocket != null)
		{
			try
			{
				// Each close has its own try, so one failure does not skip the rest.
				oSocketOutputStream.close();
			} catch (Throwable e)
			{ }
			try
			{
				oSocketInputStream.close();
			} catch (Throwable e)
			{ }
			try
			{
				oXferSocket.close();
			} catch (Throwable e)
			{ }
			// Nulling the socket makes OK() false and turns a second close into a no-op.
			oXferSocket = null;
		}

		return bResult;
	}

	@Override public boolean OK() {return oXferSocket != null;}

	@Override public boolean TxBytes(byte[] bData, int iNumBytes)
	{
		boolean bResult = false;

		try
		{
			oSocketOutputStream.write(bData, 0, iNumBytes);
			bResult = true;
		}
		catch (IOException e) {}

		return bResult;
	}

	@Override public int RxBytes(byte[] bData, int iOffset, int iLen)
	{
		int iBytesRead = -1;

		try
		{
			// Returns -1 at end of stream and on an IOException, and RxBytesAll stops on -1.
			iBytesRead = oSocketInputStream.read(bData, iOffset, iLen);
		}
		catch (IOException e) {}

		return iBytesRead;
	}

	@Override
	public void Close() { CloseSocket(false);}
}
