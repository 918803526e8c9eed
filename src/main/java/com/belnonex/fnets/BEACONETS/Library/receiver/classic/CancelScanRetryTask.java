package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/**
 * {@link Runnable} that retries the scan from the stop discovery task.
 */
final class CancelScanRetryTask implements Runnable {

    private StopDiscoveryTask owner;

    CancelScanRetryTask(StopDiscoveryTask owner) {
        this.owner = owner;
    }

    /**
     * Would fire after 3 seconds of blocking during a stop, asking the scanner to retry.
     */
    @Override
    final public void run() {
        this.owner.owner.retryScan();
    }

}
