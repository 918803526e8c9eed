/*
 * Stand-in for the jp.abidarma iBeacon ranging library (served by no registry). Scans with
 * BluetoothLeScanner while any region is monitored or ranged, reads iBeacon advertisements
 * (Apple company id 0x004C, then 02 15, UUID, major, minor, tx power) and, about once a second on
 * the main thread, reports each ranged region's beacons strongest first and each monitored
 * region's entry (a beacon seen) and exit (none for EXIT_TICKS seconds).
 */
package jp.abidarma.android.ble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BeaconLocationManager {
    public enum Error {BluetoothUnavailable, ScanFailed}

    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final long TICK_MILLIS = 1000;
    private static final int EXIT_TICKS = 10;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<BeaconRegion> monitored = new HashSet<>();
    private final Set<BeaconRegion> ranged = new HashSet<>();
    /** monitored regions that are inside, with the ticks since a beacon of them was seen */
    private final Map<BeaconRegion, Integer> inside = new HashMap<>();
    /** beacons seen since the last tick, by UUID, major and minor */
    private final Map<String, Beacon> current = new LinkedHashMap<>();
    private BeaconLocationListener listener;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Beacon beacon = parse(result);
            if (beacon != null) {
                current.put(beacon.getUuid() + "-" + beacon.getMajor() + "-" + beacon.getMinor(), beacon);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            failAll(Error.ScanFailed);
        }
    };

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            report();
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    public BeaconLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(BeaconLocationListener listener) {
        this.listener = listener;
    }

    public void startMonitoringForRegion(BeaconRegion region) {
        if (region != null && monitored.add(region) && startScan(region) && listener != null) {
            listener.notifyStartedMonitoringForRegion(this, region);
        }
    }

    public void stopMonitoringForRegion(BeaconRegion region) {
        monitored.remove(region);
        inside.remove(region);
        stopScanIfIdle();
    }

    public void startRangingBeaconsInRegion(BeaconRegion region) {
        if (region != null && ranged.add(region)) {
            startScan(region);
        }
    }

    public void stopRangingBeaconsInRegion(BeaconRegion region) {
        ranged.remove(region);
        stopScanIfIdle();
    }

    public void requestStateForRegion(final BeaconRegion region) {
        if (region == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.notifyDeterminedStateForRegion(BeaconLocationManager.this,
                            inside.containsKey(region) ? BeaconRegion.RegionState.Inside : BeaconRegion.RegionState.Outside, region);
                }
            }
        });
    }

    public Set<BeaconRegion> getMonitoredRegions() {
        return new HashSet<>(monitored);
    }

    public Set<BeaconRegion> getRangedRegions() {
        return new HashSet<>(ranged);
    }

    private boolean startScan(BeaconRegion region) {
        if (scanner == null) {
            BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                fail(region, Error.BluetoothUnavailable);
                return false;
            }
            scanner.startScan(scanCallback);
            handler.postDelayed(tick, TICK_MILLIS);
        }
        return true;
    }

    private void stopScanIfIdle() {
        if (scanner != null && monitored.isEmpty() && ranged.isEmpty()) {
            scanner.stopScan(scanCallback);
            scanner = null;
            handler.removeCallbacks(tick);
            current.clear();
        }
    }

    private void fail(BeaconRegion region, Error error) {
        monitored.remove(region);
        ranged.remove(region);
        if (listener != null) {
            listener.failedMonitoringForRegion(this, region, error);
            listener.failedRangingBeaconsInRegion(this, region, error);
        }
    }

    private void failAll(Error error) {
        Set<BeaconRegion> regions = new HashSet<>(monitored);
        regions.addAll(ranged);
        for (BeaconRegion region : regions) {
            fail(region, error);
        }
        stopScanIfIdle();
    }

    private void report() {
        ArrayList<Beacon> seen = new ArrayList<>(current.values());
        current.clear();
        seen.sort((a, b) -> b.getRssi() - a.getRssi());
        for (BeaconRegion region : getMonitoredRegions()) {
            Integer missed = inside.get(region);
            if (matching(seen, region).size() > 0) {
                inside.put(region, 0);
                if (missed == null && listener != null) {
                    listener.notifyEnterRegion(this, region);
                }
            } else if (missed != null && missed + 1 >= EXIT_TICKS) {
                inside.remove(region);
                if (listener != null) {
                    listener.notifyExitRegion(this, region);
                }
            } else if (missed != null) {
                inside.put(region, missed + 1);
            }
        }
        for (BeaconRegion region : getRangedRegions()) {
            if (listener != null && ranged.contains(region)) {
                listener.notifyRangeBeaconsInRegion(this, matching(seen, region), region);
            }
        }
    }

    private static ArrayList<Beacon> matching(ArrayList<Beacon> beacons, BeaconRegion region) {
        ArrayList<Beacon> result = new ArrayList<>();
        for (Beacon beacon : beacons) {
            if (region.contains(beacon)) {
                result.add(beacon);
            }
        }
        return result;
    }

    private static Beacon parse(ScanResult result) {
        byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(APPLE_COMPANY_ID);
        if (data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 2, 20);
        UUID uuid = new UUID(buffer.getLong(), buffer.getLong());
        return new Beacon(uuid, buffer.getShort() & 0xFFFF, buffer.getShort() & 0xFFFF, result.getRssi());
    }
}
