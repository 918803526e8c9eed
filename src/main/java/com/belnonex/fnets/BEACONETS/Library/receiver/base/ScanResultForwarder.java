/*
 * Adapts BeaconListener callbacks onto a BEACONETSReceiver. Each update passes the packet and
 * message on as an RSSI update, while completion passes only the message on as a received beacon.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothDevice;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconListener;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconMessage;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

final class ScanResultForwarder implements BeaconListener {
	private BEACONETSReceiver receiver;

	ScanResultForwarder( BEACONETSReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public final void onUpdate( BeaconPacket beaconPacket , BeaconMessage beaconMessage , BluetoothDevice device ) {
		this.receiver.notifyRssiUpdate( beaconPacket , beaconMessage );
	}

	@Override
	public final void onComplete( BeaconPacket beaconPacket , BeaconMessage beaconMessage , BluetoothDevice device ) {
		this.receiver.notifyBeaconReceived( beaconMessage );
	}
}
