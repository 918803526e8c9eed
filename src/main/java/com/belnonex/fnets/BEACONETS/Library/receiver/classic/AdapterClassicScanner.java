/*
 * Classic scanner that gets its adapter from the static default-adapter call and does not use the
 * context. ClassicScanner.initialize() runs beginScanCycle and treats a null adapter as failure.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * Classic Bluetooth scanning using {@link BluetoothAdapter}.
 */
public final class AdapterClassicScanner extends ClassicScanner {
    public AdapterClassicScanner(Context context, ReceiverListener scanCallback) {
        super(context, scanCallback);
    }

    @Override
    protected final void beginScanCycle() {
        // A device without Bluetooth yields null here, so needsInitialization stays true.
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

}
