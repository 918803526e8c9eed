/*
 * Formatting helpers. format treats a null pattern as empty and returns an empty string on any
 * runtime formatting error. toHex writes each byte as two uppercase hex digits, so {10, -1} gives
 * 0AFF.
 */
package com.belnonex.fnets.BEACONETS.Library.text;

public final class StringFormatUtil
{

	public static String format(String formatString, Object... values)
	{
		if (formatString == null)
			formatString = "";
		try
		{
			return String.format(formatString,values);
		}
		catch (RuntimeException e)
		{
			return "";
		}
	}
	
	private static StringBuffer hexBuffer = new StringBuffer();
	
	public static String toHex(byte[] bytesToDump)
	{
		if (bytesToDump == null) return "(null bytes)";
		
		// The buffer is shared by every call and is cleared first.
		hexBuffer.delete(0,hexBuffer.length());
		for(byte b : bytesToDump)
		{
			hexBuffer.append(String.format("%02X", b));
		}
		return hexBuffer.toString();
	}
}
