/*
 * States reported to listeners; WrongInitializing means no scanner is attached.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

public enum BluetoothState
{
	Unavailable,
	WrongInitializing,
	SystemError,
	Unknown,
	Off,
	TurningOff,
	TurningOn,
	On
	;		
		
	
}
