/*
 * Stand-in for the jp.abidarma iBeacon ranging library (served by no registry): the callbacks
 * of a BeaconLocationManager, all on the main thread.
 */
package jp.abidarma.android.ble.beacon;

import java.util.ArrayList;

public interface BeaconLocationListener {
    void notifyEnterRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyExitRegion(BeaconLocationManager manager, BeaconRegion region);

    void failedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void failedRangingBeaconsInRegion(BeaconLocationManager manager, BeaconRegion region, BeaconLocationManager.Error error);

    void notifyStartedMonitoringForRegion(BeaconLocationManager manager, BeaconRegion region);

    void notifyDeterminedStateForRegion(BeaconLocationManager manager, BeaconRegion.RegionState state, BeaconRegion region);

    void notifyRangeBeaconsInRegion(BeaconLocationManager manager, ArrayList<Beacon> beacons, BeaconRegion region);
}
