/*
 * Timeout runnable: if the owner is still Scanning when it runs, it pauses the scan and resets the
 * owner to Idling.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

final class ScanTimeoutTask implements Runnable {
	private PausableScanner owner;

	ScanTimeoutTask( PausableScanner owner ) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if ( owner.scanState == ScanState.Scanning ) {
			owner.onScanPause();
			owner.resetToIdle();
		}
	}
}
