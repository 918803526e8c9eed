/*
 * Holds one ScanIntervals, created on construction with a scan interval of 400 and a window of
 * 100.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

public final class ScanConfigHolder {

	private ScanIntervals scanHelper;

	public ScanConfigHolder() {
		scanHelper = new ScanIntervals();
		// default values.
		scanHelper.setScanInterval( 400 );
		// default values.
		scanHelper.setScanWindow( 100 );
	}

	public final ScanIntervals getScanHelper() {
		return scanHelper;
	}

}
