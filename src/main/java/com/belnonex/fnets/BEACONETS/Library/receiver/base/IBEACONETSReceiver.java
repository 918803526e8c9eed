package com.belnonex.fnets.BEACONETS.Library.receiver.base;

/**
 * Callbacks for beacon data and Bluetooth state updates.
 */
public interface IBEACONETSReceiver {

	/**
	 * Also called synchronously from registerInterface.
	 */
	void onUpdateBluetoothState(BluetoothState clientState);
	void onReceiveBeaconData(BeaconData beaconData);
	void onUpdateBeaconRSSI(BeaconData beaconData);

}
