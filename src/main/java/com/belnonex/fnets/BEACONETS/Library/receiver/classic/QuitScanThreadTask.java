/*
 * Task posted to the scan thread that quits its looper and clears the thread field, so a later
 * unregisterReceiver skips posting again.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

/**
 * {@link Runnable} to quit the scan thread.
 */
final class QuitScanThreadTask implements Runnable {

    private ClassicScanner owner;

    QuitScanThreadTask(ClassicScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ClassicScanner s = this.owner;
        s.scanThread.quit();
        s.scanThread = null;
    }

}
