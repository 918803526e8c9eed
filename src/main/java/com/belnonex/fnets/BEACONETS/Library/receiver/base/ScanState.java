/*
 * Scan states; copyValues returns a fresh array the caller may change.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

public enum ScanState
{
	Idling,
	Scanning;
	public static ScanState[] copyValues()
	{
		return values().clone();
	}
}
