package jp.co.quarenia.musenavi.bluetoothlelib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import jp.abidarma.android.ble.beacon.Beacon;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.listener.DetectBeaconListener;
import jp.co.raldatro.bluetus.ble.library.BleReceive;

/** Advertisements fed to the shadow Bluetooth scanners reach the app's beacon listeners. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothLeLibTest {
    private static final String BLUETUS_KEY = "000102030405060708090a0b0c0d0e0f";
    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
    }

    /** A FOR300 record: model 0x12, id 123 in clear and, with position and URL, AES-encrypted. */
    private static byte[] bluetusRecord(String hexKey) throws Exception {
        byte[] plain = {0x02, 0x19, (byte) 0xB5, (byte) 0xC0, 0x08, 0x49, (byte) 0x05, (byte) 0x40, 0, 0, 0, 0, 0, 0, 0, 123};
        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) {
            key[i] = (byte) Integer.parseInt(hexKey.substring(i * 2, i * 2 + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        byte[] record = new byte[31];
        System.arraycopy(new byte[]{0x03, 0x03, 0x0f, 0x18, 0x1a, (byte) 0xff, 0x42, 0x5a, 0, 0x30, 0, 0x12, 0, 0, 123}, 0, record, 0, 15);
        System.arraycopy(cipher.doFinal(plain), 0, record, 15, 16);
        byte sum = 0;
        for (int i = 6; i < 31; i++) {
            sum += record[i];
        }
        record[8] = sum;
        return record;
    }

    @Test
    public void bluetusRecordWithTheKeyYieldsItsId() throws Exception {
        final List<String> ids = new ArrayList<>();
        BluetusBleReceive receive = new BluetusBleReceive(app, BLUETUS_KEY);
        receive.setListener(messages -> ids.add(messages[BleReceive.KEY_FOR_ID]));
        receive.startLeScan();
        BluetoothAdapter.LeScanCallback callback = shadowOf(adapter).getSingleLeScanCallback();
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -55, bluetusRecord(BLUETUS_KEY));
        callback.onLeScan(adapter.getRemoteDevice("00:11:22:33:44:77"), -55, bluetusRecord("ff" + BLUETUS_KEY.substring(2)));
        assertEquals(List.of("12000123"), ids);
    }

    /** An advertisement with flags and Apple's iBeacon data: 02 15, UUID, major, minor, tx power. */
    private ScanResult iBeacon(String uuid, int major, int minor, int rssi) {
        UUID id = UUID.fromString(uuid);
        ByteBuffer record = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits())
                .putShort((short) major).putShort((short) minor).put((byte) -59);
        return new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:88"), ScanRecord.parseFromBytes(record.array()), rssi, 0);
    }

    @Test
    public void rangedIBeaconReachesTheWatcherAsItsBeaconTable() {
        BeaconTable table = new BeaconTable("b1");
        table.setBeacon_id("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
        table.setMajor(1);
        table.setMinor(BeaconTable.INT_ENPTY_VALUE);
        final List<String> detected = new ArrayList<>();
        BeaconWatcher watcher = new BeaconWatcher(app, new ArrayList<>(List.of(table)));
        watcher.setListener(new DetectBeaconListener() {
            public void detectBeacon(Beacon beacon, int rssi) {
            }

            public void detectBeacon(BeaconTable beacon, int rssi) {
                detected.add(beacon.getCode() + " " + rssi);
            }
        });
        watcher.startAll();
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, iBeacon("6e400001-b5a3-f393-e0a9-e50e24dccaff", 1, 7, -50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of(), detected);
        callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, iBeacon("6E400001-B5A3-F393-E0A9-E50E24DCCA9E", 1, 7, -58));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("b1 -58"), detected);
        watcher.stopAll();
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().size());
    }
}
