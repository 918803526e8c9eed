package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.ExhibitMultiLangDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.LocaleDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.dao.TheaterContentsDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.fragment.CategoryFragment;
import jp.co.quarenia.musenavi.fragment.CategoryParentFragment;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.tenant.TenantServer;

/** The download screen against the tenant stand-in: download, second language, skip, failures. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server starts for each test and is stopped in stop.
     */
    private TenantServer tenant;

    @Before
    public void signIn() throws Exception {
        // Installed before the client initializes.
        AndroidKeyStoreStandIn.install();
        tenant = TenantServer.start();
        // A one-element array lets the callback lambda record completion; the callback's ok and
        // status values are not checked, only that it ran.
        boolean[] done = {false};
        RKZClient.getInstance().initialize(app, app.getString(R.string.rakuza_tenant_key), (ok, status) -> done[0] = true);
        // await drains the main looper, where the callback may be posted.
        await(() -> done[0]);
        PreferenceUtil.setLanguageId(app, "ja");
    }

    @After
    public void stop() {
        tenant.stop();
    }

    @Test
    public void downloadFillsTablesWithMediaAndSetsFlags() {
        DownloadActivity activity = open(new Intent(app, DownloadActivity.class));
        // The test reaches the screen's button field directly and taps it.
        activity.mDownloadButton.performClick();
        // Finishing marks the end of the download flow, whether it succeeded or failed.
        await(activity::isFinishing);

        assertEquals(1, FacilityDAO.selectAll(app).size());
        List<ExhibitTable> exhibits = ExhibitDAO.selectAll(app);
        // The stub data has three exhibits, and each must have image bytes and a non-empty voice
        // file at its relative path under the files directory.
        assertEquals(3, exhibits.size());
        for (ExhibitTable exhibit : exhibits) {
            assertTrue(exhibit.getImage().length > 0);
            assertTrue(new File(app.getFilesDir(), exhibit.getVoice_file_path()).length() > 0);
        }
        assertEquals(2, CategoryDAO.selectAll(app).size());
        assertEquals(2, LocaleDAO.selectAll(app).size());
        assertTrue(PreferenceUtil.getDownloadedFlg(app));
        assertFalse(PreferenceUtil.getDownloadSkipFlg(app));
        assertEquals("2024-04-01 10:00:00", PreferenceUtil.getContentUpdateDateAndTime(app));
        assertFalse(PreferenceUtil.getDBKey(app).isEmpty());
        // A first download not opened from Main goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadInSecondLanguageFillsMultiLangRows() {
        PreferenceUtil.setLanguageId(app, "en");
        PreferenceUtil.setMultiLanguageFlg(app, true);
        // The extra marks the screen as opened from Main, which changes where it goes after
        // finishing.
        DownloadActivity activity = open(new Intent(app, DownloadActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true));
        activity.mDownloadButton.performClick();
        await(activity::isFinishing);

        // Both languages end up in the multi-language table, with three rows each, while the
        // exhibit table holds the names in the current language, here English.
        assertEquals(3, ExhibitMultiLangDAO.selectByLang(app, "ja").size());
        assertEquals(3, ExhibitMultiLangDAO.selectByLang(app, "en").size());
        assertEquals("睡蓮", ExhibitMultiLangDAO.selectByLang(app, "ja").get(0).getName());
        assertEquals("Water Lilies", ExhibitDAO.selectByCode(app, "E001").getName());
        // opened from Main: it only finishes
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skipUsesThePresetDatabase() {
        DownloadActivity activity = open(new Intent(app, DownloadActivity.class));
        // the rows come from assets/musenavi.db: a call to the stopped stand-in would end on the error screen
        tenant.stop();
        // Skipping asks for confirmation, and only the positive button proceeds.
        activity.mDownloadSkipButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(PreferenceUtil.getDownloadSkipFlg(app));
        assertEquals("ミュゼナビ美術館", FacilityDAO.selectAll(app).get(0).getName());
        assertEquals(3, ExhibitDAO.selectAll(app).size());
        // Rows from the preset database carry no media, so both the voice path and the image are
        // null.
        assertNull(ExhibitDAO.selectByCode(app, "E001").getVoice_file_path());
        assertNull(ExhibitDAO.selectByCode(app, "E001").getImage());

        // a tap on a work in the WORK tab (its categories) offers the download (0019)
        CategoryParentFragment works = TabsTestSupport.tab("WORK");
        FragmentManager fragments = works.getActivity().getSupportFragmentManager();
        // Waits until the container holds the category list and its progress bar is gone, meaning
        // its cards are built.
        TabsTestSupport.await(() -> fragments.findFragmentById(R.id.container) instanceof CategoryFragment
                && fragments.findFragmentById(R.id.container).getView().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        ViewGroup cards = fragments.findFragmentById(R.id.container).getView().findViewById(R.id.card_layout);
        // With no media downloaded, tapping a work opens a dialog whose text must equal the stored
        // download-request message.
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(MessageDAO.selectByCode(app, Const.MSG_DOWNLOAD_REQUEST).getBody(), message.getText().toString());
    }

    @Test
    public void failedCallLeavesDownloadedFlagFalse() {
        DownloadActivity activity = open(new Intent(app, DownloadActivity.class));
        // Stopped after open has finished loading, so only the download calls fail.
        tenant.stop();
        activity.mDownloadButton.performClick();
        await(activity::isFinishing);

        assertFalse(PreferenceUtil.getDownloadedFlg(app));
        // The flag stays false and the error screen is started instead of Main.
        assertEquals(AlertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedownloadThatFailsOnAMediaFileKeepsTheLastContents() throws Exception {
        // the stand-in serves a copy of stubs/data, so that a file can go missing
        Path data = Files.createTempDirectory("standin").resolve("data");
        // Files.walk lists each directory before its contents, so directories are copied as empty
        // directories before their files; the first entry is stubs/data itself, which relativizes
        // to an empty path and so creates data.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/data"))) {
            for (Path file : files.toArray(Path[]::new)) {
                Files.copy(file, data.resolve(Paths.get("stubs/data").relativize(file).toString()));
            }
        }
        tenant.stop();
        // signIn starts a new server that serves the copy this property points at, and the
        // property is cleared once that server has started.
        System.setProperty("standin.data", data.toString());
        signIn();
        System.clearProperty("standin.data");
        DownloadActivity first = open(new Intent(app, DownloadActivity.class));
        first.mDownloadButton.performClick();
        // The first download runs against the full copy and succeeds.
        await(first::isFinishing);

        // the theater's sound comes after the exhibits and their voice files
        Files.delete(data.resolve("files/theater1.wav"));
        // A second download, opened from Main, against the copy with the theater's sound deleted.
        DownloadActivity again = open(new Intent(app, DownloadActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true));
        again.mDownloadButton.performClick();
        await(again::isFinishing);

        assertEquals(AlertActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The theater row and every exhibit's voice file from the first download are still in
        // place after the failure.
        assertEquals(1, TheaterContentsDAO.selectAll(app).size());
        for (ExhibitTable exhibit : ExhibitDAO.selectAll(app)) {
            assertTrue(new File(app.getFilesDir(), exhibit.getVoice_file_path()).length() > 0);
        }
    }

    /** Starts the screen and waits for its messages. */
    private DownloadActivity open(Intent intent) {
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class, intent).setup();
        DownloadActivity activity = controller.get();
        // The screen is ready once its progress bar is no longer visible.
        await(() -> activity.mProgressBar.getVisibility() != android.view.View.VISIBLE);
        return activity;
    }

    private static void await(BooleanSupplier done) {
        // Polls for at most 30 seconds before failing with "timed out".
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs main-looper tasks, including results that background threads posted.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets background threads progress between polls, and an interrupt
                // fails the test.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
