package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.content.Context;
import android.os.Build;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;

/**
 * A {@link BEACONETSReceiver} that scans using Classic Bluetooth discovery.
 */
public class BEACONETSReceiverTypeClassic extends BEACONETSReceiver {

    /**
     * Create a new {@link BEACONETSReceiverTypeClassic} to scan for BEACONETS device packets broadcast using Classic Bluetooth.
     *
     * @param context the context to use.
     */
    public BEACONETSReceiverTypeClassic(Context context) {
        // The scanner chosen depends on the API level: 18 and above uses BluetoothManager, 10 to
        // 17 uses BluetoothAdapter directly.
        super(context);
        if (Build.VERSION.SDK_INT >= 18) {
            scanner = new ManagerClassicScanner(context, scanCallback);
        } else if (Build.VERSION.SDK_INT >= 10) {
            scanner = new AdapterClassicScanner(context, scanCallback);
        } else {
            // Below API 10 no scanner is created, and the Bluetooth state is reported as
            // Unavailable.
            unsupported = true;
        }
    }

    private boolean unsupported = false;

    @Override
    public BluetoothState getBluetoothState() {
        return this.unsupported ? BluetoothState.Unavailable : super.getBluetoothState();
    }

}
