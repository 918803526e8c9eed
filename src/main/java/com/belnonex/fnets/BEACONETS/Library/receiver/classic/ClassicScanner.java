/*
 * Base for Classic Bluetooth discovery. Subclasses only supply the adapter in beginScanCycle,
 * while pause and resume post Stop or StartDiscoveryTask to a private handler thread. Found
 * devices arrive through DiscoveryReceiver, which calls onDeviceFound to turn each device name
 * into a BeaconPacket. The adapter field decides both whether initialization succeeded and whether
 * it must run again.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.PausableScanner;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.ReceiverListener;

/**
 * Scan Classic Bluetooth devices using the supplied {@link Context}.
 */
public abstract class ClassicScanner extends PausableScanner {

    private BroadcastReceiver receiver = new DiscoveryReceiver(this);

    //  Runs Start/StopDiscoveryTask on the scan thread.
    private Handler scanHandler;
    HandlerThread scanThread;

    /**
     * Bound to the looper of the thread that constructs the scanner. The start and stop tasks post
     * their 3-second retry tasks here, not on the scan thread.
     */
    Handler handler = new Handler();

    public ClassicScanner(Context context, ReceiverListener callback) {
        super(context, callback);
        // With a null context no receiver is registered, so found devices are never reported.
        if (context != null) {
            IntentFilter discoverFilter = new IntentFilter();
            discoverFilter.addAction(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(this.receiver, discoverFilter);
        }
        this.scanThread = new HandlerThread("classicScan");
        this.scanThread.start();
        this.scanHandler = new Handler(this.scanThread.getLooper());
    }

    protected abstract void beginScanCycle();

    @Override
    protected final boolean initialize() {
        beginScanCycle();
        return !(this.bluetoothAdapter == null);
    }

    @Override
    protected final boolean needsInitialization() {
        return this.bluetoothAdapter == null;
    }

    @Override
    protected final void onScanPause() {
        // Dropping queued tasks first means that only the latest pause or resume request reaches
        // the scan thread.
        this.scanHandler.removeCallbacksAndMessages(null);
        this.scanHandler.post(new StopDiscoveryTask(this));
    }

    @Override
    protected final void onScanResume() {
        BluetoothState state = getBluetoothState();
        // In any state other than On, resuming posts nothing, so discovery stays idle.
        switch (state) {
            case On:
                //  Discovery is started on the scan thread.
                this.scanHandler.removeCallbacksAndMessages(null);
                this.scanHandler.post(new StartDiscoveryTask(this));
                break;
            default:
                break;
        }
    }

    /**
     * Unregister the internal BroadcastReceiver and stop the scan thread.
     */
    @Override
    public final void unregisterReceiver(Context context) {
        if (context != null) {
            // Nulling the receiver keeps a repeated call from unregistering twice, which Android
            // rejects with an exception.
            if (this.receiver != null) {
                context.unregisterReceiver(this.receiver);
                this.receiver = null;
            }
        }
        if (this.scanThread != null) {
            // Quitting runs as a task on the scan thread, so it happens after any start or stop
            // already queued there.
            this.scanHandler.post(new QuitScanThreadTask(this));
        }
        super.unregisterReceiver(context);
    }

    /**
     * Called by the 3-second retry tasks.
     */
    final void retryScan() {
        retryScanIfIdle();
    }

    public final void onDeviceFound(String name, Intent intent, BluetoothDevice btDevice) {
        // A null result means the name is not a beacon packet, and the device is ignored.
        BeaconPacket device = BeaconPacket.fromString(name);
        if (device != null) {
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) -128);
            // The RSSI defaults to -128 when the extra is absent, and non-negative readings are
            // replaced too. For example, -60 stays -60, while 0 or 5 becomes -128.
            device.rssi = (rssi < 0) ? rssi : -128;
            notifyDeviceEvent(device);
        }
    }

}
