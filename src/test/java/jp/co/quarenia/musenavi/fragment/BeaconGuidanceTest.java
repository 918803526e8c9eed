/*
 * Robolectric tests of guidance driven by ranged beacons. Each test points a seeded beacon row at
 * a known UUID or key and opens MainActivity's works tab or the detail screen. It then injects a
 * scan result into the callback registered on the shadow LE scanner or adapter. setUp sets the
 * listening flag and clears ObservationBaseFragment's static played exhibit code. Helpers both
 * sleep in real time and advance the main looper by the same span. Outcomes are read from started
 * intents and services, dialogs, view alpha, grid status and the contact classes the fixture
 * reports.
 */
package jp.co.quarenia.musenavi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import jp.co.quarenia.musenavi.GuideFixture;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/** Job 18 (guidance by beacons, behind the check-in) with job 25's guidance contacts. */
@RunWith(RobolectricTestRunner.class)
public class BeaconGuidanceTest {
    /**
     * Beacon rows given this id are matched by rangeIBeacon(UUID1, ...) scans below.
     */
    private static final String UUID1 = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private GuideFixture fixture;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture(true);
        // Every test starts with the listening flag set except the first, which clears it again.
        PreferenceUtil.setListeningFlg(fixture.app, true);
        // A static value outlives a single test, so it is cleared here before each one.
        ObservationBaseFragment.setPlaiedExhibitCode(null);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * Loads a seeded beacon row, lets the test edit it and writes it back; the code must exist, or
     * change receives null.
     */
    private void beacon(String code, Consumer<BeaconTable> change) {
        BeaconTable beacon = BeaconDAO.selectByCode(fixture.app, code);
        change.accept(beacon);
        BeaconDAO.insertOrUpdate(fixture.app, beacon);
    }

    /**
     * Sleeping and then idling the looper by the same amount means both code that watches real
     * time and tasks scheduled on the looper see millis pass.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** MainActivity's exhibit list tab (the seeded DB has no categories), once its beacon search has started. */
    private WorksFragment works() throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 s, for the fragment's running flag; if it
        // never sets, the test carries on and fails at later checks.
        WorksFragment works = TabsTestSupport.tab("WORK");
        // Kept so nextDetail reads activities started from this host.
        host = works.getActivity();
        for (int i = 0; i < 500 && !works.running; i++) {
            idle(10);
        }
        return works;
    }

    private void rangeIBeacon(String uuid, int major, int minor) throws InterruptedException {
        // The first registered callback receives an iBeacon at -60, and the 1.1 s idle lets the
        // app act on it.
        shadowOf(fixture.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, fixture.iBeacon(uuid, major, minor, -60));
        idle(1100);
    }

    /** Waits for lit with the animations advancing by the clock, not to their end at once (past the 10 s spot timeout). */
    private static void lit(BooleanSupplier lit) {
        // With the choreographer paused, await cannot run frame callbacks to completion; after
        // resuming, one frame delay lets the next frame run.
        ShadowChoreographer.setPaused(true);
        TabsTestSupport.await(lit);
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    private Intent nextDetail() {
        // Removes the next started activity from the queue and fails unless it is the detail
        // screen.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Job 18's first step: only a check-in spot's beacon checks the visitor in (S004's B004); a tab opened then observes. */
    @Test
    public void aCheckInSpotsBeaconChecksTheVisitorInAndTheTabsThenObserve() throws Exception {
        // Starts with the listening flag off and auto play off.
        PreferenceUtil.setListeningFlg(fixture.app, false);
        fixture.facility(f -> f.setAudio_auto_play_flg(0));
        beacon("B001", b -> b.setBeacon_id(UUID1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // iterator().next() would throw if no callback were registered yet, hence the wait.
        TabsTestSupport.await(() -> !shadowOf(fixture.adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
        rangeIBeacon(UUID1, 1, 1);
        // The first range must leave the flag false; only the second, with B004's own id and minor
        // 4, sets it.
        assertFalse(PreferenceUtil.getListeningFlg(fixture.app));
        rangeIBeacon(BeaconDAO.selectByCode(fixture.app, "B004").getBeacon_id(), 1, 4);
        assertTrue(PreferenceUtil.getListeningFlg(fixture.app));
        // Exactly one contact, of the check-in class, is expected.
        assertEquals(java.util.List.of(Const.CONTACT_CLASS_CD_CHECKIN), fixture.contactClasses(1));
        // The expiration time is awaited rather than read at once, until it lies in the future.
        TabsTestSupport.await(() -> PreferenceUtil.getCheckInExpirationTime(fixture.app) > System.currentTimeMillis());

        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("WORK");
        TabsTestSupport.idle();
        WorksFragment cards = (WorksFragment) main.getSupportFragmentManager().findFragmentByTag("WORK");
        TabsTestSupport.await(() -> cards.running);
        // The first card's top light; ranging UUID1 must bring its alpha to exactly 1.
        View light = cards.mCardLayout.getChildAt(0).findViewById(R.id.bg_top_light);
        shadowOf(fixture.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, fixture.iBeacon(UUID1, 1, 1, -60));
        lit(() -> light.getAlpha() == 1f);
    }

    @Test
    public void autoPlayOpensTheDetailWhichPlaysAndLogsBoth() throws Exception {
        beacon("B001", b -> b.setBeacon_id(UUID1));
        // Auto play is left as seeded, so ranging B001 is expected to open E001's detail directly.
        works();
        rangeIBeacon(UUID1, 1, 1);
        Intent intent = nextDetail();
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        // Building the detail from the started intent must start SoundService by itself; two
        // contacts, 0071 then 0022, are expected.
        Robolectric.buildActivity(WorksDetailActivity.class, intent).setup();
        idle(200);
        assertEquals(SoundService.class.getName(), shadowOf(fixture.app).getNextStartedService().getComponent().getClassName());
        assertEquals(java.util.List.of("0071", "0022"), fixture.contactClasses(2));
    }

    /** Auto play off: an FNETS frame lights its spot's card in the card list, a BLUETUS frame its item in the grid. */
    @Test
    public void fnetsAndBluetusFramesOfASpotLightItsCardOrGridItem() throws Exception {
        fixture.facility(f -> {
            f.setAudio_auto_play_flg(0);
            // With FNETS as the work beacon type, the frame discovered below is matched against
            // this row's id and FNETS key.
            f.setWork_beacon_type("FNETS");
        });
        beacon("B001", b -> {
            b.setBeacon_id("4660");
            b.setFnets_beacon_key("1234501");
        });
        WorksFragment cards = works();
        View light = cards.mCardLayout.getChildAt(0).findViewById(R.id.bg_top_light);
        fixture.discover("04660", GuideFixture.fnetsMessage(0x12345, true));
        lit(() -> light.getAlpha() == 1f);
        // Only the first card lights; the second card's alpha stays exactly 0.
        assertEquals(0f, cards.mCardLayout.getChildAt(1).findViewById(R.id.bg_top_light).getAlpha(), 0f);

        fixture.facility(f -> {
            // List type 1 with BLUETUS; works() is called again to get a tab built under these
            // settings, whose worksGrid is read.
            f.setExhibit_list_type(1);
            f.setWork_beacon_type("BLUETUS");
            f.setBluetus_key(GuideFixture.BLUETUS_KEY);
        });
        beacon("B002", b -> b.setBeacon_id("12000123"));
        WorksGridAdapter grid = (WorksGridAdapter) works().worksGrid.getAdapter();
        // The BLUETUS record arrives through the adapter's legacy callback; item 1 must turn
        // DETECTED while item 0 stays UNDETECTED.
        shadowOf(fixture.adapter).getSingleLeScanCallback().onLeScan(fixture.adapter.getRemoteDevice("00:11:22:33:44:77"), -55,
                GuideFixture.bluetusRecord(GuideFixture.BLUETUS_KEY));
        lit(() -> grid.getItem(1).getStatus() == WorksGridAdapter.ExhibitData.Status.DETECTED);
        assertEquals(WorksGridAdapter.ExhibitData.Status.UNDETECTED, grid.getItem(0).getStatus());
    }

    @Test
    public void chooserDialogOpensTheChosenExhibit() throws Exception {
        // With this flag on, ranging shows a list dialog; it must hold one row, and choosing that
        // row opens E001.
        fixture.facility(f -> f.setSelect_auto_play_exhibit_flg(1));
        beacon("B001", b -> b.setBeacon_id(UUID1));
        works();
        rangeIBeacon(UUID1, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        // The chosen item's detail is read only after 100 ms of idling.
        idle(100);
        nextDetail();
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
    }

    @Test
    public void theaterBeaconStartsTheShowAtItsOffset() throws Exception {
        beacon("B003", b -> b.setBeacon_id(UUID1));
        ExhibitTable exhibit = ExhibitDAO.selectByCode(fixture.app, "E003");
        // E003 is tied to theater T001 and B003 carries UUID1, so ranging UUID1 with major 0 and
        // minor 1000 is expected to start the show.
        exhibit.setTheater("T001");
        WorksDetailActivity.setExhibitTable(exhibit);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        idle(200);
        rangeIBeacon(UUID1, 0, 1000);
        Intent intent = shadowOf(fixture.app).getNextStartedService();
        // The started service must carry the theater mode flag, and the seek bar must sit at 3000.
        assertTrue(intent.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false));
        assertEquals(3000, ((SeekBar) detail.findViewById(R.id.seekBar)).getProgress());
    }

    /** A theater needs no work beacon type: its schedule beacons are watched all the same. */
    @Test
    public void theaterBeaconStartsTheShowWithoutAWorkBeaconType() throws Exception {
        FacilityTable facility = FacilityDAO.selectAll(fixture.app).get(0);
        // The work beacon type is cleared, then the theater test body is rerun on the state
        // @Before already set up.
        facility.setWork_beacon_type(null);
        FacilityDAO.insertOrUpdate(fixture.app, facility);
        theaterBeaconStartsTheShowAtItsOffset();
    }

    @Test
    public void voiceProtectedAudioPlaysOnlyNearItsCancelBeacon() throws Exception {
        // B002 takes UUID1. The first tap, with nothing ranged, must show a dialog and start no
        // service; after ranging UUID1 with minor 2, the same tap starts SoundService.
        beacon("B002", b -> b.setBeacon_id(UUID1));
        WorksDetailActivity.setExhibitTable(ExhibitDAO.selectByCode(fixture.app, "E002"));
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        idle(200);
        detail.findViewById(R.id.play_button).performClick();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(fixture.app).getNextStartedService());
        ShadowDialog.getLatestDialog().dismiss();
        rangeIBeacon(UUID1, 1, 2);
        detail.findViewById(R.id.play_button).performClick();
        assertEquals(SoundService.class.getName(), shadowOf(fixture.app).getNextStartedService().getComponent().getClassName());
    }
}
