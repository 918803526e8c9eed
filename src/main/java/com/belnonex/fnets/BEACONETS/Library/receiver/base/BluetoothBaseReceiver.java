/*
 * Base for Bluetooth receivers that tracks two things: the adapter's power state, fed by a
 * registered state-change broadcast receiver, and a scan state of Idling or Scanning. Subclasses
 * supply initialize and needsInitialization. The constructor calls initialize before it reads
 * bluetoothAdapter, so initialize is expected to set that field; if it stays null, the state
 * becomes Unavailable. State changes and device packets are reported to the listener.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;

public abstract class BluetoothBaseReceiver {

	private ReceiverListener listener;
	protected Context context;

	public BluetoothAdapter bluetoothAdapter;

	protected BluetoothState bluetoothState;
	public ScanState scanState;

	/**
	 * Created by the field initializer, so it already exists when the constructor registers it.
	 */
	private BroadcastReceiver stateReceiver = new BluetoothStateBroadcastReceiver( this );

	protected BluetoothManager bluetoothManager;

	public BluetoothBaseReceiver( Context context , ReceiverListener listener ) {
		this.listener = listener;
		this.scanState = ScanState.Idling;
		this.bluetoothState = BluetoothState.Unknown;

		if ( context != null ) {
			IntentFilter filter = new IntentFilter();
			filter.addAction( BluetoothAdapter.ACTION_STATE_CHANGED );

			context.registerReceiver( stateReceiver , filter );
		}
		else {
			// A null context skips registration and marks the receiver as wrongly initialized.
			this.setBluetoothState( BluetoothState.WrongInitializing );
		}

		this.context = context;
		initialize();

		BluetoothAdapter adapter = this.bluetoothAdapter;

		// With a null context the state is already WrongInitializing, which is not a known state,
		// so setBluetoothState ignores this call.
		this.setBluetoothState( adapter != null ? adapter.isEnabled() ? BluetoothState.On : BluetoothState.Off : BluetoothState.Unavailable );
	}

	public void resetToIdle() {
		this.scanState = ScanState.Idling;
	}

	public final void handleUnknownState() {
		boolean isKnown = this.isKnownState();


		// Applies while the state is one of the five known values. For example, a failed
		// initialize while On moves the receiver to SystemError and Idling.
		if ( isKnown ) {
			this.setBluetoothState( BluetoothState.SystemError );
			this.scanState = ScanState.Idling;
		}
	}

	protected abstract boolean initialize();

	public void startScan() {
		this.scanState = ScanState.Scanning;
		this.retryScanIfIdle();
	}

	protected final boolean isKnownState() {
		boolean isKnown;
		switch ( bluetoothState ) {
			case Unknown:
			case Off:
			case TurningOff:
			case TurningOn:
			case On:
				isKnown = true;
				break;
			default:
				isKnown = false;
		}
		return isKnown;
	}

	protected abstract boolean needsInitialization();

	protected final void retryScanIfIdle() {
		switch ( bluetoothState ) {
			case On:
				// Only On does work here: if the subclass needs setup and initialize returns
				// false, handleUnknownState moves the receiver to SystemError.
				if ( needsInitialization() ) {
					if ( !initialize() ) {
						handleUnknownState();
					}
				}
		}
	}

	public final BluetoothState getBluetoothState() {
		return bluetoothState;
	}

	public final ScanState getScanState() {
		return scanState;
	}

	public void unregisterReceiver( Context context ) {
		if(context != null) {
			if ( this.stateReceiver != null ) {
				context.unregisterReceiver( stateReceiver );

				try {
					this.context.unregisterReceiver( stateReceiver );
				} catch (IllegalArgumentException e) {
					// nothing to do
				}

				// Nulling the field makes later calls to this method do nothing.
				this.stateReceiver = null;
			}
		}
	}

	protected final void notifyDeviceEvent( BeaconPacket devEvent ) {
		if ( this.listener != null ) {
			this.listener.onDeviceEvent( devEvent );
		}
	}

	protected void setBluetoothState( BluetoothState state ) {
		// Updates apply only while the current state is known. WrongInitializing, SystemError and
		// Unavailable are therefore final, and later broadcasts are dropped.
		if ( this.isKnownState() ) {
			this.bluetoothState = state;

			if ( this.listener != null ) {
				this.listener.onBluetoothStateChanged( state );
			}
		}
	}	
}
