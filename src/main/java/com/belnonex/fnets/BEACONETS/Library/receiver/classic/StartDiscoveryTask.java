package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScanState;

/**
 * {@link Runnable} used to start Classic Bluetooth detection.
 */

final class StartDiscoveryTask implements Runnable {

    final ClassicScanner owner;

    StartDiscoveryTask(ClassicScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Skips the start if scanning was paused or stopped after this task was posted.
        if (this.owner.scanState != ScanState.Scanning) return;
        if ((this.owner.bluetoothAdapter != null) && (this.owner.bluetoothAdapter.isEnabled())) {
            //  Retry the scan unless startDiscovery() returns within 3 seconds.
            this.owner.handler.postDelayed(new StartScanRetryTask(this), 3000);
            this.owner.bluetoothAdapter.startDiscovery();
            // Clears every pending callback on this handler, not only the retry task posted above.
            this.owner.handler.removeCallbacksAndMessages(null);
        }
    }
}
