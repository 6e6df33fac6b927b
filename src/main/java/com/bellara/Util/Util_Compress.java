/*
 * Compresses and expands byte arrays in memory with GZIP. Both public methods log the error and
 * return null if anything fails, including null input. Two private routines test a round trip: one
 * builds a 100000-byte pattern, and the other compresses it, expands it and logs any bytes that
 * differ.
 */
package com.bellara.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Util_Compress 
{

    /**
     * By default GZIP compression is used then the result is returned
     * 
     * @param oByteArray The input byte array
     * @return null if something goes wrong (and Log File will show error); else return compressed value
     */
    public static byte[] CompressByteArray(byte[] oByteArray) 
    {
        // Compression
    	byte[]       baResult;
    	
        try
        {
            // The in-memory buffer grows as needed, so the input size is not limited here.
            ByteArrayOutputStream     oTStream     = new ByteArrayOutputStream();
            GZIPOutputStream          oCompressedStream  = new GZIPOutputStream(oTStream);

            oCompressedStream.write(oByteArray, 0, oByteArray.length);
            // finish writes the remaining compressed data and the GZIP trailer; toByteArray must
            // come after it, or the result would be cut short.
            oCompressedStream.finish();

            baResult = oTStream.toByteArray();

            oCompressedStream.close();
        }
        catch(Throwable t)
        {
        	baResult = null;
        	Util_Log.LogError("Util_Compress.CompressByteArray: " + t.getMessage());
        }
        
        return(baResult);
    }

    
    
    public static byte[] UnCompressByteArray(byte[] oByteArray)
    {
        // De-Compressing the bytes
    	byte[]       baResult;
    	
        try
        {
            ByteArrayInputStream     oTStream     = new ByteArrayInputStream(oByteArray);
            GZIPInputStream          oTComp       = new GZIPInputStream(oTStream);
            byte[]                   oUncompressed;
            
            // Reads the decompressing stream until its end, so the output size comes from the
            // data, not from the input length.
            oUncompressed = Util_File.FileInputStream_ReadFully(oTComp);
            oTComp.close();
            
            baResult = oUncompressed;
        }
        catch(Throwable t)
        {
        	baResult = null;
        	Util_Log.LogError("Util_Compress.UnCompressByteArray: " + t.getMessage());
        }
        
        return(baResult);
    }

    

    private static void TestCompress(byte[] oData)
    {
        try
        {
        	byte[]    oCompressed   = CompressByteArray(oData);
        	// If compression fails, oCompressed is null and the length access below throws, which
        	// the catch at the end logs.
        	byte[]    oUncompressed = UnCompressByteArray(oCompressed);
            int       iCnt;
            boolean   bError;
            int       iShowHowMany = 50;
            
            Util_Log.Log("Uncompressed Len: " + oData.length + ", Compressed Len: " + oCompressed.length);
            
            bError = false;
            for(iCnt = 0; iCnt < oData.length; iCnt++) 
            {
            	// Only indices within oData are compared.
            	if (oData[ iCnt ] != oUncompressed[ iCnt ])
            	{
            		Util_Log.Log("MISMATCH: " + iCnt + ", Expected: " + oData[ iCnt ] + ", found: " + oUncompressed[ iCnt ]);
            		bError = true;
            		// The counter is checked before it is decremented, so 51 mismatches are logged
            		// before the loop stops.
            		if (iShowHowMany-- <= 0)
            			break;
            	}
            }
            if (!bError)
            	Util_Log.Log("TestCompress: NO ERROR");
        }
        catch(Throwable e)
        {
        	Util_Log.LogError("TestCompress: " + e.getMessage());
        }
    }
    
    	
    	
    
    private static void TestCompress()
    {
    	int      iTestSize = 100000;
    	int      iCnt;
    	byte[]   oData     = new byte[ iTestSize ];
    	
	   	for(iCnt = 0; iCnt < iTestSize; iCnt++)
    		oData[ iCnt ] = (byte) iCnt;
       
    	TestCompress(oData);
    }
}
