/*
 * Callbacks for incoming device packets and for Bluetooth power-state changes.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

public interface ReceiverListener {
	void onDeviceEvent( BeaconPacket devEvent );

	void onBluetoothStateChanged( BluetoothState state );
}
