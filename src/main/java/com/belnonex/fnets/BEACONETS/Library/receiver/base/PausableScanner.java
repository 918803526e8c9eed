/*
 * Duty-cycles scanning by alternating pause and resume through delayed Handler messages tagged
 * "pause" and "resume". startScan resumes at once when Bluetooth is On and schedules a pause, then
 * ScanHandler keeps swapping the two while scanState is Scanning. Leaving the On state while
 * scanning, or resetting to idle, pauses scanning and cancels both pending tags.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class PausableScanner extends BluetoothBaseReceiver
{

	private Handler handler = new ScanHandler(this);



	/**
	 * Both values are milliseconds given to sendMessageDelayed: scanInterval is how long a resumed
	 * scan runs before pausing, and scanWindow is how long the pause lasts.
	 */
	ScanIntervals scanIntervals = new ScanConfigHolder().getScanHelper();




	protected abstract void onScanPause();
	protected abstract void onScanResume();


	public PausableScanner(Context context, ReceiverListener notifier)
	{
		super(context, notifier);
	}

	private void cancelPendingMessages()
	{
		removePendingMessages("resume");
		removePendingMessages("pause");
	}


	private void beginScanCycle()
	{
		onScanResume();
		scheduleMessage("pause", scanIntervals.getScanInterval());
	}



	/**
	 * Messages are keyed by the tag's hashCode, which matches the msg.what set in scheduleMessage;
	 * without a context this does nothing.
	 */
	private void removePendingMessages(String tag)
	{
		if (context != null)
			handler.removeMessages(tag.hashCode());
	}

	@Override
	public final void resetToIdle()
	{

		retryScanIfIdle();
		if (isKnownState())
		{
			onScanPause();
		}
		// Drops queued pause and resume messages so none is left in the handler queue once the
		// scanner is idle.
		cancelPendingMessages();
		super.resetToIdle();
	}

	@Override
	public final void startScan()
	{
		super.startScan();
		if (getBluetoothState() == BluetoothState.On)
			beginScanCycle();
	}



	@Override
	protected final void setBluetoothState(BluetoothState newState)
	{
		super.setBluetoothState(newState);
		switch (newState)
		{
		case On:
			if (scanState == ScanState.Scanning)
			{
				new Handler().postDelayed(new ScanTimeoutTask(this),3000L);
			}
			break;
		default:
			// Leaving the On state while scanning pauses scanning and cancels the pending pause
			// and resume cycle.
			if (scanState == ScanState.Scanning)
			{
				onScanPause();
				cancelPendingMessages();
			}
			break;
		}
	}


	/**
	 * Schedules a tagged message after the given delay.
	 * @param message
	 * @param milliseconds
	 */
	protected final void scheduleMessage(String message,int milliseconds)
	{
		if (context != null)
		{
			// The obj field carries the tag string that ScanHandler matches.
			Message msg = Message.obtain();
			msg.what = message.hashCode();
			msg.obj = message;
			handler.sendMessageDelayed(msg,milliseconds);
		}
	}

}
