package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/**
 * {@link Runnable} that retries the scan when starting discovery does not return in time.
 */
final class StartScanRetryTask implements Runnable {

    private StartDiscoveryTask owner;

    StartScanRetryTask(StartDiscoveryTask owner) {
        this.owner = owner;
    }

    /**
     * Fires when startDiscovery() has not returned within 3 seconds.
     */
    @Override
    final public void run() {
        this.owner.owner.retryScan();
    }

}
