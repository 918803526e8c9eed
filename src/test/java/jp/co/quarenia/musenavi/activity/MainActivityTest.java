/*
 * Drives MainActivity under Robolectric against a database that setUp seeds with one facility and
 * the three messages its dialogs show. The tests check the tab host and news badge, the drawer
 * items that start other screens, the play-history reset, a refused QR scan, the group spinner and
 * the debug toggle on the version view. Each test builds the activity through start() and idles
 * the main looper after every click, so posted work and dialogs settle before any assertion. The
 * latest ShadowDialog and the application shadow's queue of started intents are shared observation
 * points, so the order of taps matters wherever a test reads them.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.app.Musenavi;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.GroupDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.fragment.ObservationBaseFragment;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.QrUtil;
import jp.velbetia.baas.cordova.android.UserDataDeleteWebViewActivity;

/** The main screen: its tabs and each drawer item (job 8 and 23). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    /**
     * Runs before every test, so each one starts with facility F1 and the three messages already
     * stored.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FacilityTable facility = new FacilityTable("F1");
        facility.setName("Museum");
        facility.setHeader_image(new byte[0]);
        facility.setAddress("1-1");
        FacilityDAO.insertOrUpdate(app, facility);
        // Each row pairs a message code with its body, and the title is just the code, so
        // dialogMessage compares bodies only: 0009 and 0010 are the bodies
        // versionTogglesTheDebugMode expects, 0024 the one qrCodeIsRefusedWithoutAKey expects.
        for (String[] m : new String[][]{{"0009", "Debug mode on"}, {"0010", "Debug mode off"}, {"0024", "This QR code can't be used"}}) {
            MessageTable message = new MessageTable(m[0]);
            message.setTitle(m[0]);
            message.setBody(m[1]);
            MessageDAO.insertOrUpdate(app, message);
        }
    }

    /**
     * setup() takes the activity through create, start and resume; the idle then runs whatever
     * those steps posted to the main looper, so tabs and fragments exist before the caller
     * asserts.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The idle after performClick lets work the click posted, such as fragment transactions or
     * showing a dialog, run before the next line reads views, dialogs or started intents.
     */
    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message view of the newest dialog, and throws if no dialog has been shown yet, so
     * call it only after an action that shows one.
     */
    private String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void oneTabPerTabListEntryTaggedWithItsKey() {
        MainActivity main = start();
        // Robolectric's TabHost keeps the tab specs itself (the indicators are not put in the TabWidget)
        for (String key : app.getResources().getStringArray(R.array.tab_list)) {
            // The tab key is the assertion message, so a failure names the missing tab.
            assertNotNull(key, shadowOf(main.mTabhost).getSpecByTag(key));
        }
        assertEquals("FACILITY", main.mTabhost.getCurrentTabTag());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("FACILITY") instanceof TopFragment);
        // Setting the badge to 3 must show the text "3" in the tab_badge view inside the NEWS
        // tab's indicator.
        main.setNewsBadgeValue(3);
        TextView badge = shadowOf(shadowOf(main.mTabhost).getSpecByTag("NEWS")).getIndicatorAsView().findViewById(R.id.tab_badge);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        MainActivity main = start();
        // Each row pairs a drawer view id with the activity its click must start.
        // getNextStartedActivity takes one intent per tap in order, so each tap is expected to
        // start one activity, or later rows would read the wrong intent.
        Object[][] items = {
                {R.id.select_language, SelectLanguageActivity.class}, {R.id.collective_download, DownloadActivity.class},
                {R.id.terms, TermsActivity.class}, {R.id.questionnaire, QuestionnaireActivity.class},
                {R.id.license, LicenseActivity.class}, {R.id.search_menu_button, NameSearchActivity.class},
                {R.id.account_deletion, UserDataDeleteWebViewActivity.class}};
        for (Object[] item : items) {
            tap(main, (int) item[0]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), started.getComponent().getClassName());
            if (item[1] == SelectLanguageActivity.class) {
                assertTrue(started.getBooleanExtra("from_main_activity", false));
            }
            if (item[1] == UserDataDeleteWebViewActivity.class) {
                // Color.parseColor throws when the tint extra is missing or is not a colour
                // string, so this line fails the test without an assert.
                Color.parseColor(started.getStringExtra(UserDataDeleteWebViewActivity.EXTRA_TINT_COLOR));
                assertEquals(PreferenceUtil.getRegistUserAccessToken(app), started.getStringExtra(UserDataDeleteWebViewActivity.EXTRA_USER_ACCESS_TOKEN));
            }
        }
    }

    @Test
    public void resetPlayHistoryEmptiesIt() {
        // One played exhibit is stored before start so that the reset has a row to delete.
        PlayedExhibitDAO.insertOrUpdate(app, new PlayedExhibitTable("E1"));
        MainActivity main = start();
        tap(main, R.id.reset_played_hist);
        assertTrue(PlayedExhibitDAO.selectAll(app).isEmpty());
    }

    @Test
    public void qrCodeIsRefusedWithoutAKey() {
        // The camera is granted beforehand, so tapping the QR item can start the scanner directly,
        // which the next assertion expects.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = start();
        tap(main, R.id.read_qr_code);
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scan.getComponent().getClassName());
        String code = "AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA";
        // Hands the 64-character code back as the scanner's result, the way the capture screen
        // would return it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("This QR code can't be used", dialogMessage());
        // A refused code leaves the stored QR read date empty.
        assertTrue(QrUtil.isEmpty(PreferenceUtil.getQrCodeReadDate(app)));
    }

    public static class RestartCounter {
        int count;

        @Subscribe
        public void onRestart(ObservationBaseFragment.ObservationRestartEvent event) {
            count++;
        }
    }

    @Test
    public void choosingAGroupStoresItAndRestartsTheObservation() {
        GroupTable group = new GroupTable("G1");
        group.setName("Group 1");
        group.setSort_no(1);
        GroupDAO.insertOrUpdate(app, group);
        MainActivity main = start();
        RestartCounter counter = new RestartCounter();
        // Registered before the tap so the restart posted on selection is counted, and
        // unregistered in finally so the default bus holds no subscriber into later tests, even
        // when an assertion fails.
        EventBus.getDefault().register(counter);
        try {
            tap(main, R.id.select_group_area);
            // The assertions below expect position 1 to be G1, the only stored group.
            main.groupSpinner.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("G1", PreferenceUtil.getGroupId(app));
            // A single selection must post exactly one restart event.
            assertEquals(1, counter.count);
        } finally {
            EventBus.getDefault().unregister(counter);
        }
    }

    @Test
    public void versionTogglesTheDebugMode() {
        MainActivity main = start();
        Musenavi musenavi = (Musenavi) app;
        tap(main, R.id.version);
        assertTrue(musenavi.isDebugModeFlg());
        assertEquals("Debug mode on", dialogMessage());
        // The first dialog is dismissed before the second tap, so the dialog read afterwards is
        // the one with the off message.
        ShadowDialog.getLatestDialog().dismiss();
        tap(main, R.id.version);
        assertFalse(musenavi.isDebugModeFlg());
        assertEquals("Debug mode off", dialogMessage());
    }
}
