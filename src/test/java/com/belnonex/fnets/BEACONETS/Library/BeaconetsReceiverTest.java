/*
 * Runs FNETS ID messages through the classic and Bluetooth LE receivers under Robolectric and
 * checks which of them reach a registered IBEACONETSReceiver. start registers a listener that
 * collects received beacons, adds the password, starts scanning and drains the main looper before
 * any frame is sent. The fixture is built without the tenant server, so it only grants permissions
 * and turns Bluetooth on.
 */
package com.belnonex.fnets.BEACONETS.Library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belnonex.fnets.BEACONETS.Library.receiver.base.BEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BeaconData;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.BluetoothState;
import com.belnonex.fnets.BEACONETS.Library.receiver.base.IBEACONETSReceiver;
import com.belnonex.fnets.BEACONETS.Library.receiver.classic.BEACONETSReceiverTypeClassic;
import com.belnonex.fnets.BEACONETS.Library.receiver.lowEnergy.BEACONETSReceiverTypeLowEnergy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.GuideFixture;

/** FNETS frames from the scanners reach IBEACONETSReceiver only when whole, intact and authorised. */
@RunWith(RobolectricTestRunner.class)
public class BeaconetsReceiverTest {
    private static final String KEY = "1234501"; // company 0x12345, control code 1
    /**
     * Filled by onReceiveBeaconData only; JUnit makes a new instance per test, so each test starts
     * with an empty list.
     */
    private final List<BeaconData> received = new ArrayList<>();
    private Application app;
    private BluetoothAdapter adapter;

    private GuideFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture(false);
        app = fixture.app;
        adapter = fixture.adapter;
    }

    private void start(BEACONETSReceiver receiver) {
        receiver.registerInterface(new IBEACONETSReceiver() {
            public void onUpdateBluetoothState(BluetoothState state) {
            }

            public void onReceiveBeaconData(BeaconData data) {
                received.add(data);
            }

            public void onUpdateBeaconRSSI(BeaconData data) {
            }
        });
        // The password is added before scanning starts, so the first frames are already checked
        // against it.
        receiver.addAuthPassword(KEY);
        receiver.startScanning();
        // Lets the work that startScanning posts to the main looper run before a test feeds
        // frames.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void classicFramesOfAnAuthorisedCompanyReachTheInterface() {
        start(new BEACONETSReceiverTypeClassic(app));
        // Company 0x12345 matches KEY and the CRC is intact; the ID asserted below matches the
        // serial given here, and the RSSI matches the -60 that discover broadcasts.
        fixture.discover("04660", GuideFixture.fnetsMessage(0x12345, true));
        assertEquals(1, received.size());
        assertEquals(4660, received.get(0).getBeaconID());
        assertEquals(-60, received.get(0).getRSSI());
    }

    @Test
    public void otherCompanyAndBadCrcAreDropped() {
        start(new BEACONETSReceiverTypeClassic(app));
        // The company is one off from KEY, with a good CRC.
        fixture.discover("04660", GuideFixture.fnetsMessage(0x12346, true));
        // The right company with a broken CRC, under its own serial, so the two drops are judged
        // separately.
        fixture.discover("04661", GuideFixture.fnetsMessage(0x12345, false));
        assertTrue(received.isEmpty());
    }

    @Test
    public void lowEnergyFrameWithBadChecksumIsDropped() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        start(new BEACONETSReceiverTypeLowEnergy(app));
        // Takes the callback that startScanning registered with the LE scanner; this needs start
        // to have run first.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        // Byte 0 holds the checksum, bytes 1 to 3 are set next, and bytes 4 to 19 hold the 16-byte
        // FNETS message.
        byte[] frame = new byte[20];
        frame[1] = 0x12;
        frame[2] = 0x34;
        frame[3] = 0x11;
        System.arraycopy(GuideFixture.fnetsMessage(0x12345, true), 0, frame, 4, 16);
        // The checksum base is 12 plus bytes 1 to 19, added as signed Java bytes.
        int sum = 12;
        for (int i = 1; i < 20; i++) {
            sum += frame[i];
        }
        // Two candidate checksum bytes are sent in turn: sum + 69 is expected to be dropped and
        // sum + 70 to be received.
        for (int checksum : new int[]{sum + 69, sum + 70}) {
            // The cast keeps only the low 8 bits of the sum.
            frame[0] = (byte) checksum;
            byte[] record = new byte[24];
            // 23 = 1 type byte + 2 company bytes + 20 frame bytes, so the structure fills the
            // 24-byte record.
            record[0] = 23;
            record[1] = (byte) 0xFF;
            record[2] = 0x0B; // company id 267, little-endian
            record[3] = 0x01;
            System.arraycopy(frame, 0, record, 4, 20);
            // Delivered with RSSI -70 and a timestamp of 0.
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:66"),
                    ScanRecord.parseFromBytes(record), -70, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // received accumulates across both passes: 0 after the sum + 69 pass, then 1 after the
            // sum + 70 pass.
            assertEquals(checksum == sum + 70 ? 1 : 0, received.size());
        }
    }
}
