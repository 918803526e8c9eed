/*
 * Tests the ticket tab against two servers, the tenant data and a ticket server, plus
 * Robolectric's Bluetooth shadows. The first test lists the user's tickets, then feeds one beacon
 * advertisement into the tab's LE scan callback. It checks that the matching ticket turns USABLE,
 * opens its detail page, and returns to UNUSABLE once the beacon has gone unseen long enough. The
 * second test checks that a scan started from the permission grant stops when the tab is paused
 * and starts again on resume.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.TicketDetailActivity;
import jp.co.quarenia.musenavi.adapter.TicketRecyclerViewAdapter;
import jp.co.quarenia.musenavi.api.ticket.model.TicketSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;
import standin.ticket.TicketServer;

/** Job 21: the user's tickets from the ticket stand-in; a ticket is usable while its beacon is seen. */
@RunWith(RobolectricTestRunner.class)
public class TicketFragmentTest {
    /**
     * The application whose shadow grants permissions and reports system features.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;
    private TicketServer tickets;

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
        tickets = TabsTestSupport.tickets();
    }

    @After
    public void tearDown() {
        tenant.stop();
        tickets.stop();
    }

    /**
     * Flattens each ticket to "facility show status" so a whole list can be compared with one
     * assertEquals.
     */
    private List<String> statuses(TicketRecyclerViewAdapter adapter) {
        List<String> list = new ArrayList<>();
        for (TicketSet ticket : adapter.getTickets()) {
            list.add(ticket.getFacility_code() + " " + ticket.getShowname() + " " + ticket.getStatus());
        }
        return list;
    }

    @Test
    public void listsTheUsersTicketsUsableWhileTheirBeaconIsSeen() throws Exception {
        // Location permission, the LE feature and an adapter in STATE_ON are set before the tab is
        // built, so the tab can start scanning by itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);

        TicketFragment tab = TabsTestSupport.tab("TICKET");
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        TicketRecyclerViewAdapter adapter = (TicketRecyclerViewAdapter) list.getAdapter();
        // Scanning has begun once the shadow scanner holds a callback, and the expected list below
        // follows the adapter's order of four tickets.
        await(() -> !shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        assertEquals(List.of("T001 常設展 UNUSABLE", "T001 特別展 USED", "T002 夜間公開 UNUSABLE", "T003 入館券 UNUSABLE"),
                statuses(adapter));

        // the entrance gate's iBeacon (beacon B004 of spot S004, ticket facility T003)
        UUID gate = UUID.fromString("6d757365-6e61-7669-0000-000000000004");
        // The buffer takes 9 header bytes, the UUID's 16, two shorts and one byte: 9 + 16 + 4 + 1
        // = 30, which fills allocate(30) exactly, so array() hands the parser no trailing zero
        // bytes.
        ByteBuffer record = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0, 2, 0x15})
                .putLong(gate.getMostSignificantBits()).putLong(gate.getLeastSignificantBits())
                .putShort((short) 1).putShort((short) 4).put((byte) -59);
        // The tab's registered callback is called directly, as the scanner would call it on a
        // sighting.
        ScanCallback scan = shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:88"),
                ScanRecord.parseFromBytes(record.array()), -58, 0));
        // Running the looper for one second lets the tab act on the sighting before the status is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Index 3 is the T003 entry, which this beacon turns USABLE.
        assertEquals("T003 入館券 USABLE", statuses(adapter).get(3));

        // measure and layout give the RecyclerView a 480 by 2000 area so it binds view holders;
        // without a layout, findViewHolderForAdapterPosition finds nothing. Adapter position 4
        // while getTickets() has four entries shows the adapter holds more rows than tickets.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent detail = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals(TicketDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives its page as the "url" extra, built on the ticket server's base URL.
        assertEquals(tickets.url() + "ticket/page/0004", detail.getStringExtra("url"));

        // unseen for 10 s: usable no more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("T003 入館券 UNUSABLE", statuses(adapter).get(3));
    }

    @Test
    public void aSearchStartedByTheGrantStartsAgainAfterAPause() {
        // Here location permission isn't granted up front, so the tab has to request it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        // Scanning means the shadow scanner holds at least one callback, and the lambda checks
        // again on each call.
        BooleanSupplier scanning = () -> !shadowOf(bluetooth.getBluetoothLeScanner()).getScanCallbacks().isEmpty();
        TicketFragment tab = TabsTestSupport.tab("TICKET");
        MainActivity main = (MainActivity) tab.getActivity();
        // the visitor grants the location that the tab asks for, then leaves the tab and comes back
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION};
        // Waits for the tab's request to reach the activity, and requires exactly coarse location
        // to be asked for.
        await(() -> shadowOf(main).getLastRequestedPermission() != null
                && Arrays.equals(location, shadowOf(main).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions(location);
        // The result goes through MainActivity's onRequestPermissionsResult with the request code
        // it recorded, and only after the shadow grant, so a permission check made in response
        // passes.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, location, new int[]{PackageManager.PERMISSION_GRANTED});
        await(scanning);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Capping the tab at STARTED takes it through onPause, where the scan must stop; raising
        // it back to RESUMED must start the scan again.
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(tab, Lifecycle.State.STARTED).commitNow();
        assertFalse(scanning.getAsBoolean());
        main.getSupportFragmentManager().beginTransaction().setMaxLifecycle(tab, Lifecycle.State.RESUMED).commitNow();
        await(scanning);
    }
}
