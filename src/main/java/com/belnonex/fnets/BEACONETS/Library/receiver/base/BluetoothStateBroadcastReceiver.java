/*
 * Turns Android adapter state-change broadcasts into BluetoothState values and pushes them to the
 * owning receiver. Extra values 10 to 13 map to Off, TurningOn, On and TurningOff; any other value
 * is ignored.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BluetoothStateBroadcastReceiver extends BroadcastReceiver {
	private BluetoothBaseReceiver owner;

	BluetoothStateBroadcastReceiver( BluetoothBaseReceiver owner ) {
		this.owner = owner;
	}

	@Override
	public final void onReceive( Context context , Intent intent ) {
		int state = intent.getExtras().getInt( BluetoothAdapter.EXTRA_STATE );

		BluetoothState btState;

		switch ( state ) {
			case 10:
				btState = BluetoothState.Off;
				break;
			case 11:
				btState = BluetoothState.TurningOn;
				this.owner.setBluetoothState( btState );
				return;
			case 12:
				btState = BluetoothState.On;
				break;
			case 13:
				btState = BluetoothState.TurningOff;
				break;
			default:
				// Unlisted values return without telling the owner.
				return;
		}

		this.owner.setBluetoothState( btState );
	}
}
