/*
 * Receives ACTION_FOUND broadcasts for the scanner that created it and forwards each device's name
 * and intent to onDeviceFound. It does this only while that scanner reports Scanning; in any other
 * state, broadcasts are ignored.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.ScanState;

final class DiscoveryReceiver extends BroadcastReceiver {

    private ClassicScanner owner;

    DiscoveryReceiver(ClassicScanner owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        final ScanState state = this.owner.getScanState();
        switch (state) {
            case Scanning:
                if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                    BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The device extra can be missing, and such broadcasts are skipped.
                    if (btDevice != null) {
                        String name = btDevice.getName();
                        this.owner.onDeviceFound(name, intent, btDevice);
                    }
                }
                break;
            default:
                break;
        }
    }

}
