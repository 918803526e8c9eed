/*
 * Copies a beacon message's serial number, profile code, profile and RSSI into a serializable
 * value that is handed to the receiver callbacks. The serial number and RSSI are copied as
 * primitives when the object is built, so later RSSI changes on the message are not seen here.
 */
package com.belnonex.fnets.BEACONETS.Library.receiver.base;

import com.belnonex.fnets.BEACONETS.Library.core.BeaconMessage;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.Profile;
import com.belnonex.fnets.BEACONETS.Library.core.Profiles.ProfileCode;

import java.io.Serializable;

public class BeaconData implements Serializable
{
	private long beaconID;
    private ProfileCode profileCode;
    private Profile profile;
    
    private int rssi;
    
	public BeaconData(BeaconMessage message)
	{
        this.beaconID = message.getSerialNumber();
        this.profileCode = message.getProfileCode();
        this.profile = message.getProfile();
        // This is the message's RSSI at this moment; for RSSI updates the receiver sets it from
        // the packet just before building this object.
        this.rssi = message.getRssi();
	}
	public long getBeaconID()
	{
		return beaconID;
	}
	public Profile getProfile()
	{
		return profile;
	}
	public ProfileCode getProfileCode()
	{
		return this.profileCode;
	}
	public int getRSSI()
	{
		return this.rssi;
	}
	
	 @Override 
	 public String toString()
	 {
	    return String.format("<%s:ID=%d RSSI:%d profile=%s:%s>", this.getClass().getSimpleName(),beaconID,rssi,profileCode.toString(),profile.toString()); 
	 }
	
}
