/*
 * Runs on the scan thread to cancel an active discovery. It acts only when the adapter exists, is
 * enabled and reports discovering, and otherwise does nothing.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/**
 * {@link Runnable} used to stop Classic Bluetooth detection.
 */

final class StopDiscoveryTask implements Runnable {

    final ClassicScanner owner;

    StopDiscoveryTask(ClassicScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if ((this.owner.bluetoothAdapter != null) && (this.owner.bluetoothAdapter.isEnabled())) {
            if (this.owner.bluetoothAdapter != null) {
                if (this.owner.bluetoothAdapter.isDiscovering()) {
                    this.owner.handler.postDelayed(new CancelScanRetryTask(this), 3000);
                    this.owner.handler.removeCallbacksAndMessages(null);
                    // Ends the current inquiry, which ClassicScanner.onScanPause relies on to stop
                    // device reports.
                    this.owner.bluetoothAdapter.cancelDiscovery();
                }
            }
        }
    }
}
