/*
 * Robolectric tests feed advertisement records straight into the callbacks captured by the shadow
 * Bluetooth adapter and check what the app's listeners receive. The first test uses the legacy
 * LeScanCallback that BluetusBleReceive registers on the adapter. The second uses the ScanCallback
 * that BeaconWatcher registers on the LE scanner, then checks that stopAll removes it. The fixture
 * is built with false and only supplies the app, the adapter and the record builders.
 */
package jp.co.quarenia.musenavi.bluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.GuideFixture;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.raldatro.bluetus.ble.library.BleReceive;

/** Advertisements fed to the shadow Bluetooth scanners reach the app's beacon listeners. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeLibTest {
    /**
     * The same key the fixture's record builder receives below, so a record built with it must
     * match.
     */
    private static final String BLUETUS_KEY = GuideFixture.BLUETUS_KEY;
    private GuideFixture fixture;
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture(false);
        app = fixture.app;
        adapter = fixture.adapter;
    }

    @Test
    public void bluetusRecordWithTheKeyYieldsItsId() throws Exception {
        final List<String> ids = new ArrayList<>();
        BluetusBleReceive receive = new BluetusBleReceive(app, BLUETUS_KEY);
        receive.setListener(messages -> ids.add(messages[BleReceive.KEY_FOR_ID]));
        // startLeScan must run before getSingleLeScanCallback, which expects exactly one
        // registered callback.
        receive.startLeScan();
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -55, GuideFixture.bluetusRecord(BLUETUS_KEY));
        // Swapping the key's first two hex characters for ff gives a record that must be ignored.
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -55, GuideFixture.bluetusRecord("ff" + BLUETUS_KEY.substring(2)));
        // Exactly one id means the record with the altered key was dropped.
        assertEquals(List.of("12000123"), ids);
    }

    @Test
    public void rangedIBeaconReachesTheWatcherAsItsBeaconTable() {
        BeaconTable table = new BeaconTable("b1");
        table.setBeacon_id("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        table.setMajor(1);
        // The ranged beacon below has minor 7 and is expected to match, so this value must not
        // restrict the minor.
        table.setMinor(BeaconTable.INT_ENPTY_VALUE);
        final List<String> detected = new ArrayList<>();
        BeaconWatcher watcher = new BeaconWatcher(app, new ArrayList<>(List.of(table)));
        watcher.setListener(new DetectBeaconListener() {
            // Only the BeaconTable overload records; this test checks matches against the
            // configured table.
            public void detectBeacon(Beacon beacon, int rssi) {
            }

            public void detectBeacon(BeaconTable beacon, int rssi) {
                detected.add(beacon.getCode() + " " + rssi);
            }
        });
        watcher.startAll();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // The UUID ends in ccaff rather than the table's cca9e, so nothing may be reported.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, fixture.iBeacon("6e400001-b5a3-f393-e0a9-e50e24dccaff", 1, 7, -50));
        // A second of looper time is idled so that any delayed report would have arrived before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), detected);
        // The upper-case UUID must still match the lower-case table value; the listener gets the
        // table's code and this result's RSSI, -58.
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, fixture.iBeacon("6E400001-B5A3-F393-E0A9-E50E24DCCA9E", 1, 7, -58));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("b1 -58"), detected);
        watcher.stopAll();
        // stopAll must leave no scan callback on the scanner.
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
