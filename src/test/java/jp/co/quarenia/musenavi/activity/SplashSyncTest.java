/*
 * Builds musenavi.zip from the database and one audio file of a real download, puts it in the sync
 * folder on shared storage, and then wipes this device's contents and flags before starting
 * SplashActivity. The splash first asks for all-files access: the test accepts that dialog, grants
 * access through AppOpsManager and returns the settings result, then accepts the next dialog. It
 * checks that the database and audio were restored from the zip, that the stale movie file and the
 * zip are gone, that the flags are set, and that MainActivity follows.
 */
package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.tenant.TenantServer;

/** Job 3: SplashActivity finds musenavi.zip in the sync folder and replaces the DB and media with its contents. */
@RunWith(RobolectricTestRunner.class)
public class SplashSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;

    @After
    public void tearDown() {
        tenant.stop();
    }

    @Test
    public void zipInSyncFolderReplacesDbAndMedia() throws Exception {
        // the zip: the DB and an audio file of a real download, as another device holds them
        tenant = TabsTestSupport.downloaded();
        // The voice path is relative to the app's files directory.
        String voice = ExhibitDAO.selectByCode(app, "E001").getVoice_file_path();
        // The audio bytes are kept so the restored file can be compared byte for byte.
        byte[] audio = Files.readAllBytes(new File(app.getFilesDir(), voice).toPath());
        // Registers a shared-storage directory in Robolectric so that
        // Environment.getExternalStorageDirectory() has somewhere to point.
        ShadowEnvironment.addExternalDir("emulated"); // the device's shared storage
        File zip = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.sync_data_dir_path) + "/musenavi.zip");
        zip.getParentFile().mkdirs();
        // Entry names mirror the app's data layout, databases/ and files/. The try-with-resources
        // closes the stream, which writes the zip's central directory before the splash reads the
        // file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("databases/musenavi.db"));
            out.write(Files.readAllBytes(app.getDatabasePath("musenavi.db").toPath()));
            out.putNextEntry(new ZipEntry("files/" + voice));
            out.write(audio);
        }
        // this device: a stale movie, no contents, a fresh install's flags
        File stale = new File(app.getFilesDir(), "musenavi_movie_old");
        // The splash must remove this file, which the test checks after the sync.
        stale.createNewFile();
        new File(app.getFilesDir(), voice).delete();
        ExhibitDAO.deleteAll(app);
        PreferenceUtil.setDownloadedFlg(app, false);
        // With the language id cleared, the "ja" found after the sync must have come from the zip.
        PreferenceUtil.setLanguageId(app, null);
        // the download's own start of the main screen: forgotten
        shadowOf(app).clearNextStartedActivities();

        // all-files access not granted yet
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // MODE_DEFAULT means access is not granted, so the splash shows its permission prompt
        // first.
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Accepting the prompt sends the visitor to the all-files access settings screen.
        positive();
        // the visitor grants all-files access on the settings screen and comes back
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        appOps.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The settings screen's result is delivered as if the visitor had returned, which lets the
        // splash check access again.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_OK, null);
        // Waits for the next dialog, which the following positive() accepts so the sync goes
        // ahead.
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        positive();

        assertEquals("睡蓮", ExhibitDAO.selectByCode(app, "E001").getName());
        assertArrayEquals(audio, Files.readAllBytes(new File(app.getFilesDir(), voice).toPath()));
        assertFalse(stale.exists());
        assertFalse(zip.exists());
        assertTrue(PreferenceUtil.getDownloadedFlg(app) && PreferenceUtil.getAgreeFlg(app) && PreferenceUtil.getQuestionnaireFlg(app));
        assertTrue(PreferenceUtil.getMultiLanguageFlg(app));
        // After the sync the stored access token is an empty string.
        assertEquals("", PreferenceUtil.getRegistUserAccessToken(app));
        assertEquals("ja", PreferenceUtil.getLanguageId(app));
        // the app goes on to the main screen
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles before the click so the dialog is shown, and idles again after it so the click's work
     * runs. The latest dialog must be an androidx AlertDialog, or the cast throws.
     */
    private static void positive() {
        TabsTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TabsTestSupport.idle();
    }
}
