/*
 * Drives the pause and resume cycle: each tagged message toggles the owner's scanning and
 * schedules the opposite message, but only while the owner's scanState is Scanning.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.os.Handler;
import android.os.Message;

final class ScanHandler extends Handler
{

	private PausableScanner owner;

	ScanHandler(PausableScanner owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		if (msg.obj != null && msg.obj instanceof String)
		{
			String tag = (String)msg.obj;

			// Once scanning stops, a late message is dropped and the cycle ends, since nothing is
			// rescheduled.
			if (this.owner.scanState == ScanState.Scanning)
			{
				if (tag.equals("resume"))
				{
					if (this.owner.bluetoothState != BluetoothState.SystemError)
					{
						this.owner.onScanResume();
					}

					this.owner.scheduleMessage("pause", this.owner.scanIntervals.getScanInterval());
				}
				else if (tag.equals("pause"))
				{
					// During SystemError scanning is left alone, but the next message is still
					// scheduled, so the cycle keeps its timing.
					if (this.owner.bluetoothState != BluetoothState.SystemError)
					{
						this.owner.onScanPause();
					}

					this.owner.scheduleMessage("resume", this.owner.scanIntervals.getScanWindow());
				}
			}
		}
	}
}
