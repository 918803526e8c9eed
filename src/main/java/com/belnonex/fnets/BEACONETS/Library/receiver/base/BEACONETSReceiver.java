package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import android.content.Context;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconDispatcher;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconListener;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconMessage;
import com.belnonex.fnets.BEACONETS.Library.core.BeaconPacket;
import com.belnonex.fnets.BEACONETS.Library.core.FragmentAssembler;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.auth.AuthEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The core interface between the Application code and the Beaconets Driver.
 * 
 * Instantiate it. Register (or just dynamically update) authorization entries.
 * Then Start Scanning.
 */

public class BEACONETSReceiver
{

    static public final String ReceiverOptionTimeIntervalRSSINotificationMillisecond = "kReceiverOptionTimeIntervalRSSINotification";

	
    protected BeaconDispatcher controller;
    private IBEACONETSReceiver interfaceListener;
    
    private BeaconListener scanEventListener = new ScanResultForwarder(this);

    protected BluetoothBaseReceiver scanner;
    protected ReceiverListener scanCallback = new ReceiverEventForwarder(this);
    
	/**
	 * Entries are matched against received messages in list order, and the first match wins.
	 */
	private List<AuthEntry> authEntries = new ArrayList<AuthEntry>();
    
	/**
	 * Find the First Auth code entry with the given AUTH key. 
	 */
	private AuthEntry findAuthEntry(String authKey)
	{
		for (AuthEntry e : authEntries)
			if (e.authKey.equals(authKey)) return e;
		return null;
	}
	
	/**
	 * Test for whether there is such an auth entry in the collection of auth entries.
	 */
    private boolean hasAuthEntry(long checkCompanyCode,long checkControlCode)
    {
    	for (AuthEntry e : authEntries)
    	{
    		if (e.controlCode != 0)
    		{
    			if (e.companyCode != checkCompanyCode) continue;
    			if (e.controlCode == checkControlCode) 
    			{
    				return true;
    			}
    		}
    		else
    		{
    			if (e.companyCode == checkCompanyCode) 
    			{
    				return true;
    			}
    		}
    		
		}

    	return false;
    }
    
	public static String libraryVersion()
	{
		return "V01L01";
	}
	 
    public BEACONETSReceiver(Context context)
    {
    	controller = new BeaconDispatcher();
    	controller.setListener(scanEventListener);
    }
    
    /**
     * Returns true when the entry already exists. Otherwise it returns whether the parsed entry
     * was accepted, and only accepted entries are stored.
     */
    public boolean addAuthPassword(String hexString)
    {
    	if (findAuthEntry(hexString) == null)
    	{
    		AuthEntry newEntry = BeaconDispatcher.parse(hexString);
    		if (newEntry.valid)
    		{
    			authEntries.add(newEntry);
    		}
    		return newEntry.valid; 
    	}
    	return true;	//The entry exists so you already have that done..
    }  

    public BluetoothState getBluetoothState()
    {
    	if (this.scanner != null)
    		return this.scanner.getBluetoothState();
    	else
    		return BluetoothState.WrongInitializing;
    }
    
    /**
     * With no scanner, or a scan state other than Scanning, this reports not scanning.
     */
    public boolean isScanning()
    {
    	if (scanner != null)
    		switch (scanner.getScanState())
    		{
    		case Idling:
    			return false;
    		case Scanning:
    			return true;
    		}
    	return false;
    }
    
    /**
     * Register Interface will yield an immediate Update on the Bluetooh State.
     */
	public void registerInterface(IBEACONETSReceiver newInterface)
    {
    	interfaceListener = newInterface;
    	this.interfaceListener.onUpdateBluetoothState(getBluetoothState());
    }

    /**
     * Release all the scanner resources.
     */
    public void release(Context appContext)	
    {
    	if (authEntries != null) authEntries.clear();
    	unregisterInterface();
    	if (scanner != null)
    	{
    		scanner.resetToIdle();
    		scanner.unregisterReceiver(appContext);
    		scanner = null;
    	}
    	if (controller != null)
    	{
    		controller.clear();
    		controller = null;
    	}
    }
    
    /**
     * Remove the password entry with the specified password from the Scanning Authentication Codes.
     */
    public void removeAuthPassword(String hexString)
    {
    	AuthEntry toRemove = findAuthEntry(hexString);
    	if (toRemove != null)
    	{
    		authEntries.remove(toRemove);
    	}
    	
    }
    
    /**
     * The RSSI interval must be given as a Long; any other boxed type throws ClassCastException.
     * Values of zero or less are ignored.
     */
    public void setReceiverOptions(Map<String,Object> options)
    {
    	if (options == null) return ;
    	
    	Long intRSSI = (Long)options.get(ReceiverOptionTimeIntervalRSSINotificationMillisecond);
    	if (intRSSI != null)
    	{
    		if (intRSSI > 0)
        	{
            	FragmentAssembler.setRssiNotificationInterval(intRSSI.longValue());
        	}
    	}
    	
    }
    
    /**
     * Start an operation scanning process.
     * @see BluetoothBaseReceiver
     */
    public void startScanning()
    {
    	if (scanner != null)
    	{
    		if (isScanning() == false)
    		 scanner.startScan();
    	}
    }
    
    public void stopScanning()
    {
    	if (scanner != null)
    	{
    		if (isScanning())
    		scanner.resetToIdle();
    	}
    }
	    
    public void unregisterInterface()
    {
    	if (interfaceListener != null)
    	{
    		interfaceListener = null;  //Drop it :-)
    	}
    }
    
    /**
     * 
     * Notify the updating of the link RSSI!
     * 
     */
    protected final void notifyRssiUpdate(BeaconPacket packet,BeaconMessage beaconMessage)
    {
    	if (interfaceListener != null)
    	{
			long companyCode = beaconMessage.getCompanyCode();
			long controlCode = beaconMessage.getControlCode();
			if (hasAuthEntry(companyCode,controlCode))
    	{
	    	beaconMessage.setRssi(packet.rssi);
	    	BeaconData data = new BeaconData(beaconMessage);
	    	interfaceListener.onUpdateBeaconRSSI(data);	

    	}
    	}
    }
    
    /**
     * Forwards a received beacon message to the registered interface when it matches an auth entry;
     * otherwise the session of its serial number is reset.
     */
    protected final void notifyBeaconReceived(BeaconMessage beaconMessage )
    {
    	if (interfaceListener != null)
    	{
			long companyCode = beaconMessage.getCompanyCode();
			long controlCode = beaconMessage.getControlCode();
			if (hasAuthEntry(companyCode,controlCode))
        	{
		    	BeaconData data = new BeaconData(beaconMessage);
		    	interfaceListener.onReceiveBeaconData(data);	
        	}
			else
			{
				// An unmatched message resets its serial number's session, but only while an
				// interface is registered.
				controller.resetSession(beaconMessage.getSerialNumber());
				
			}
    	}
    }
	 protected final void notifyBluetoothState(BluetoothState newState)
	 {
		 if (interfaceListener != null) 
		 {
			 interfaceListener.onUpdateBluetoothState(newState);
		 }
			 
	 }
}
