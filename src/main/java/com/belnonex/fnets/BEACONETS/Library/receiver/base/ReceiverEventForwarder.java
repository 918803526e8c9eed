/*
 * Relays receiver-level callbacks to a BEACONETSReceiver. Device events reach its controller only
 * when one is set, while state changes are always passed on.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

final class ReceiverEventForwarder implements ReceiverListener {
	private BEACONETSReceiver receiver;

	ReceiverEventForwarder( BEACONETSReceiver receiver ) {
		this.receiver = receiver;
	}

	@Override
	public final void onDeviceEvent( BeaconPacket devEvent ) {
		if ( this.receiver.controller != null ) {
			this.receiver.controller.notifyDeviceEvent( devEvent );
		}
	}

	@Override
	public final void onBluetoothStateChanged( BluetoothState state ) {
		this.receiver.notifyBluetoothState( state );
	}
}
