package jp.co.quarenia.musenavi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.Consumer;

import jp.co.quarenia.musenavi.GuideFixture;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.BeaconDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.service.SoundService;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/** Job 18 (guidance by beacons, behind the check-in) with job 25's guidance contacts. */
@RunWith(RobolectricTestRunner.class)
public class BeaconGuidanceTest {
    private static final String UUID1 = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
    private GuideFixture fixture;
    private AppCompatActivity host;

    @Before
    public void setUp() throws Exception {
        fixture = new GuideFixture(true);
        PreferenceUtil.setListeningFlg(fixture.app, true);
        ObservationBaseFragment.setPlaiedExhibitCode(null);
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    private void beacon(String code, Consumer<BeaconTable> change) {
        BeaconTable beacon = BeaconDAO.selectByCode(fixture.app, code);
        change.accept(beacon);
        BeaconDAO.insertOrUpdate(fixture.app, beacon);
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The exhibit list tab as MainActivity hosts it, once its beacon search has started. */
    private WorksFragment works() throws InterruptedException {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WorksFragment works = new WorksFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, works).commitNow();
        for (int i = 0; i < 500 && !works.running; i++) {
            idle(10);
        }
        return works;
    }

    private void rangeIBeacon(String uuid, int major, int minor) throws InterruptedException {
        shadowOf(fixture.adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next()
                .onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, fixture.iBeacon(uuid, major, minor, -60));
        idle(1100);
    }

    private Intent nextDetail() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void autoPlayOpensTheDetailWhichPlaysAndLogsBoth() throws Exception {
        beacon("B001", b -> b.setBeacon_id(UUID1));
        works();
        rangeIBeacon(UUID1, 1, 1);
        Intent intent = nextDetail();
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        Robolectric.buildActivity(WorksDetailActivity.class, intent).setup();
        idle(200);
        assertEquals(SoundService.class.getName(), shadowOf(fixture.app).getNextStartedService().getComponent().getClassName());
        assertEquals(java.util.List.of("0071", "0022"), fixture.contactClasses(2));
    }

    @Test
    public void chooserDialogOpensTheChosenExhibit() throws Exception {
        fixture.facility(f -> f.setSelect_auto_play_exhibit_flg(1));
        beacon("B001", b -> b.setBeacon_id(UUID1));
        works();
        rangeIBeacon(UUID1, 1, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        idle(100);
        nextDetail();
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
    }

    @Test
    public void theaterBeaconStartsTheShowAtItsOffset() throws Exception {
        beacon("B003", b -> b.setBeacon_id(UUID1));
        ExhibitTable exhibit = ExhibitDAO.selectByCode(fixture.app, "E003");
        exhibit.setTheater("T001");
        WorksDetailActivity.setExhibitTable(exhibit);
        WorksDetailActivity detail = Robolectric.buildActivity(WorksDetailActivity.class).setup().get();
        idle(200);
        rangeIBeacon(UUID1, 0, 1000);
        Intent intent = shadowOf(fixture.app).getNextStartedService();
        assertTrue(intent.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false));
        assertEquals(3000, ((SeekBar) detail.findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void voiceProtectedAudioPlaysOnlyNearItsCancelBeacon() throws Exception {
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
