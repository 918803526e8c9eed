package com.belnonex.fnets.BEACONETS.Library.receiver.base.auth;

/**
 * Fields are public and written directly by BeaconDispatcher.parse; 1048575 is 0xFFFFF, the
 * largest 20-bit value.
 */
public final class AuthEntry {
    /**
     * An auth key as BeaconDispatcher.parse reads it; valid only when the key could be parsed.
     */
    public boolean valid = false;
    public String authKey = "";
    /**
     * Both codes start at the same default value; a control code of 0 accepts any control code.
     */
    public long companyCode = 1048575;
    public long controlCode = 1048575;
}
