/*
 * Classic scanner that finds its adapter through the Bluetooth system service of the supplied
 * context.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * Classic Bluetooth scanning using {@link BluetoothManager}.
 */
public final class ManagerClassicScanner extends ClassicScanner {

    public ManagerClassicScanner(Context context, ReceiverListener scanCallback) {
        super(context, scanCallback);
    }

    @Override
    protected final void beginScanCycle() {
        // Without a context, or when the service lookup returns null, the adapter stays null. Then
        // initialize reports failure and needsInitialization stays true.
        if (this.context != null) {
            this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (this.bluetoothManager != null) {
                this.bluetoothAdapter = this.bluetoothManager.getAdapter();
            }
        }
    }

}
