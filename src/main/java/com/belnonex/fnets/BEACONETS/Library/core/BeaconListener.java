package com.belnonex.fnets.BEACONETS.Library.core;

import android.bluetooth.BluetoothDevice;

/**
 * Receives the messages that a BeaconDispatcher assembles: onComplete once a message is whole,
 * onUpdate for later frames of it when a refresh is due.
 */
public interface BeaconListener {
    /**
     * Both are called synchronously from notifyDeviceEvent; the message's profile may be null.
     */
    void onUpdate(BeaconPacket beaconPacket, BeaconMessage beaconMessage, BluetoothDevice device);

    void onComplete(BeaconPacket beaconPacket, BeaconMessage beaconMessage, BluetoothDevice device);
}
