package com.belnonex.fnets.BEACONETS.Library.receiver.base.auth;

public final class ScanSettings2 {
    /**
     * Plain settings holder for a scan.
     */
    public boolean running = false;
    public String address = "";
    /**
     * Both intervals start at the same default value.
     */
    public long minScanInterval = 1048575;
    public long scanInterval = 1048575;
    public boolean discovering = false;
}
