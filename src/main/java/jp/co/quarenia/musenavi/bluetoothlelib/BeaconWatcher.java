/*
 * Wraps a BeaconLocationManager around a list of beacon table entries. The constructor turns each
 * entry into a BeaconRegion, matching on id only, id plus major, or id plus major and minor
 * according to the mode. Each region is stored under a name built from the entry. The start and
 * stop methods look a region up by that name and forward it to the manager. Of the callbacks, only
 * ranging results do anything. They go to the DetectBeaconListener, so results are dropped until
 * setListener is called.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.abidarma.android.ble.beacon.BeaconLocationListener;
import jp.abidarma.android.ble.beacon.BeaconLocationManager;
import jp.abidarma.android.ble.beacon.BeaconRegion;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;

public class BeaconWatcher implements BeaconLocationListener {

    private List<BeaconTable> beaconList;
    private Context context;
    /**
     * Keys come from getBeaconRegionName. Two entries with the same id, major and minor share one
     * key, and the later entry's region overwrites the earlier one.
     */
    private Map<String, BeaconRegion> beaconRegionMapping = new HashMap<>();

    private BeaconLocationManager blManager;
    private DetectBeaconListener listener;

    //ビーコン設定状況
    public enum BeaconSetStatus {All, NoMinor, OnlyID}

    /**
     * Defaults to the most specific matching, with major and minor both set.
     */
    public BeaconWatcher(Context context, List<BeaconTable> beaconList) {
        init(context, beaconList, BeaconSetStatus.All);
    }


    public BeaconWatcher(Context context, List<BeaconTable> beaconList, BeaconSetStatus mode) {
        init(context, beaconList, mode);
    }

    /**
     * The list must be non-null, because the loop dereferences it. This method stores the list for
     * later lookups in searchBeacon.
     */
    private void init(Context context, List<BeaconTable> list, BeaconSetStatus mode) {
        this.beaconList = list;

        blManager = new BeaconLocationManager(context);
        blManager.setListener(this);

        for (BeaconTable beacon : list) {
            BeaconRegion br = null;
            BeaconRegion newbr;
            // The name always includes major and minor, even in NoMinor and OnlyID mode, so map
            // keys do not depend on the mode.
            String regionName = getBeaconRegionName(beacon);
            // UUID.fromString throws IllegalArgumentException for a malformed id. Such entries are
            // skipped by the continue and get no mapping, so they are never monitored or ranged.
            try {
                switch (mode) {
                    //メジャー・マイナーコードあり
                    case All:
                        newbr = new BeaconRegion(
                                UUID.fromString(beacon.getBeacon_id()),
                                beacon.getMajor(),
                                beacon.getMinor(),
                                regionName);
                        break;
                    //メジャーコードのみ
                    case NoMinor:
                        newbr = new BeaconRegion(
                                UUID.fromString(beacon.getBeacon_id()),
                                beacon.getMajor(),
                                regionName);
                        break;
                    //ID
                    case OnlyID:
                    default:
                        newbr = new BeaconRegion(
                                UUID.fromString(beacon.getBeacon_id()),
                                regionName);
                        break;

                }
                br = newbr;
            } catch (IllegalArgumentException e) {
                continue;
            }
            beaconRegionMapping.put(regionName, br);
        }
    }

    /**
     * BeaconRegionの名前を取得する
     */
    public static String getBeaconRegionName(BeaconTable beacon) {
        // For example, id "abc", major 10 and minor 3 give "[abc-10-3]".
        return "["
                + beacon.getBeacon_id()
                + "-" + beacon.getMajor()
                + "-" + beacon.getMinor()
                + "]";
    }

    //region enable
    //監視開始
    public void startMonitaring(final String identifier) {
        // The identifier must be a key built by getBeaconRegionName. An unknown name makes the
        // lookup return null, and that null is passed straight to the manager.
        BeaconRegion br = beaconRegionMapping.get(identifier);
        blManager.startMonitoringForRegion(br);
    }

    //監視停止
    public void stopMonitoring(final String identifier) {
        BeaconRegion br = beaconRegionMapping.get(identifier);
        blManager.stopMonitoringForRegion(br);
    }

    //Rangeing開始
    public void startRanging(final String identifier) {
        BeaconRegion br = beaconRegionMapping.get(identifier);
        blManager.startRangingBeaconsInRegion(br);
    }

    //Rangeing停止
    public void stopRanging(final String identifier) {
        BeaconRegion br = beaconRegionMapping.get(identifier);
        blManager.stopRangingBeaconsInRegion(br);
    }

    //要求状態設定
    public void requestStateForRegion(final String identifier) {
        BeaconRegion br = beaconRegionMapping.get(identifier);
        blManager.requestStateForRegion(br);
    }

    //全停止
    public void stopAll() {
        // The manager may return null sets, hence the checks. Each region's identifier is used as
        // a mapping key, which matches only when the library returns the name given to
        // BeaconRegion in init.
        Set<BeaconRegion> rangedRegions = blManager.getMonitoredRegions();
        if (rangedRegions != null) {
            for (BeaconRegion region : rangedRegions) {
                stopMonitoring(region.getIdentifier());
            }
        }

        rangedRegions = blManager.getRangedRegions();
        if (rangedRegions != null) {
            for (BeaconRegion region : rangedRegions) {
                stopRanging(region.getIdentifier());
            }
        }
    }

    //全開始
    public void startAll() {
        // Every region starts monitoring before any region starts ranging.
        Set<String> rangedRegions = beaconRegionMapping.keySet();
        for (String region : rangedRegions) {
            startMonitaring(region);
        }

        for (String region : rangedRegions) {
            startRanging(region);
        }
    }

    //endregion
    //region callback

    @Override
    public void notifyEnterRegion(BeaconLocationManager manager,
                                  BeaconRegion beacon) {
    }

    @Override
    public void notifyExitRegion(BeaconLocationManager manager,
                                 BeaconRegion beacon) {
    }

    @Override
    public void failedMonitoringForRegion(BeaconLocationManager manager,
                                          BeaconRegion beacon,
                                          BeaconLocationManager.Error error) {
    }

    @Override
    public void failedRangingBeaconsInRegion(BeaconLocationManager manager,
                                             BeaconRegion beacon,
                                             BeaconLocationManager.Error error) {
    }

    @Override
    public void notifyStartedMonitoringForRegion(BeaconLocationManager manager,
                                                 BeaconRegion beacon) {
    }

    @Override
    public void notifyDeterminedStateForRegion(BeaconLocationManager manager,
                                               BeaconRegion.RegionState state,
                                               BeaconRegion beacon) {
    }

    /**
     * A table major or minor of -1 acts as a wildcard. The UUID is compared case-insensitively,
     * and the first match in list order wins. For example, an entry with major -1 and minor 5
     * matches a detected beacon with major 7 and minor 5. Returns null when nothing matches.
     */
    private BeaconTable searchBeacon(String uuid, int major, int minor) {
        for (BeaconTable beacon : beaconList) {
            if ((beacon.getMajor() != -1 && beacon.getMajor() != major) ||
                    (beacon.getMinor() != -1 && beacon.getMinor() != minor)) {
                continue;
            }
            if (uuid.equalsIgnoreCase(beacon.getBeacon_id())) {
                return beacon;
            }
        }
        return null;
    }

    @Override
    public void notifyRangeBeaconsInRegion(BeaconLocationManager manager,
                                           ArrayList<Beacon> detectedBeacons,
                                           BeaconRegion beacon) {
        if (listener == null) return;
        for (Beacon detectedbeacon : detectedBeacons) {
            // Beacons with RSSI 0 are skipped. The break means only the first beacon with a
            // nonzero RSSI in each callback is reported.
            if (detectedbeacon.getRssi() != 0) {
                // The listener gets two calls per report. The first passes the matched table
                // entry, which is null when searchBeacon finds none. The second passes the raw
                // detected Beacon.
                listener.detectBeacon(searchBeacon(detectedbeacon.getUuid().toString(), detectedbeacon.getMajor(), detectedbeacon.getMinor()), detectedbeacon.getRssi());
                listener.detectBeacon(detectedbeacon, detectedbeacon.getRssi());
                break;
            }
        }
    }

    //endregion

    public void setListener(DetectBeaconListener listener) {
        this.listener = listener;
    }

}
