/*
 * Holds the two cycle durations, which are 0 until set. toString prints the interval before the
 * window, so interval 100 and window 50 give <<SS=100 - 50>>.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

public final class ScanIntervals
{
	int scanWindow,scanInterval;
	
	@Override
	final public String toString()
	{
		return String.format("<<" + "SS=%d - %d" + ">>",scanInterval,scanWindow);
	}
	
	public final int getScanWindow()
	{
		return scanWindow;
	}
	public final int getScanInterval()
	{
		return scanInterval;
	}
	public final void setScanWindow(int scanWindow)
	{
		this.scanWindow = scanWindow;
	}
	public final void setScanInterval(int scanInterval)
	{
		this.scanInterval = scanInterval;
	}
}
