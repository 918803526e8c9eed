package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.BuildConfig;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.keystore.AndroidKeyStoreStandIn;
import standin.tenant.TenantServer;

/** Start-up from the launcher SplashActivity through the tenant stand-in (jobs 1, 2), the terms (5) and questionnaire (6) screens. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;

    @After
    public void tearDown() {
        if (tenant != null) {
            tenant.stop();
        }
    }

    /** Starts SplashActivity as the launcher does and runs the app until it starts the next screen; returns its class. */
    private String splash() {
        // Drops starts left by earlier steps, so nextScreen returns the one this splash makes.
        shadowOf(app).clearNextStartedActivities();
        // The launcher intent gives the activity the same action and category as a launch from the
        // home screen.
        Robolectric.buildActivity(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        return nextScreen();
    }

    private String nextScreen() {
        // A lambda cannot assign a local, so the started intent is written into a one-element
        // array; getNextStartedActivity consumes each intent it returns.
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }

    /** MainActivity shown and closed again; returns whether it offered the new-contents download. */
    private boolean mainOffersNewContents() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TabsTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts as offered only if a dialog is showing with exactly this message; any other
        // dialog counts as not offered.
        boolean offered = dialog != null && dialog.isShowing()
                && "新しいコンテンツがあります。ダウンロードしますか？".equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Destroyed so this MainActivity does not stay alive into later calls.
        main.pause().stop().destroy();
        return offered;
    }

    private void signIn(boolean withUser) {
        boolean[] done = {false};
        // Only a successful sign-in sets done and ends the wait.
        RKZClient.getInstance().initialize(app, "", (ok, status) -> done[0] = ok);
        await(() -> done[0]);
        // Without a user only the sign-in runs.
        if (withUser) {
            User[] user = {null};
            RKZClient.getInstance().registUser(new User(), (registered, status) -> user[0] = registered);
            await(() -> user[0] != null);
            PreferenceUtil.setRegistUserAccessToken(app, user[0].getUserAccessToken());
        }
    }

    // Job 1: first run: sign-in, user registration, the languages; after the download MainActivity offers no new contents
    @Test
    public void firstRunRegistersTheUserAndEndsInMainAfterTheDownload() throws Exception {
        // Only the first-run test installs AndroidKeyStoreStandIn before the splash.
        AndroidKeyStoreStandIn.install();
        tenant = TenantServer.start();
        assertEquals(SelectLanguageActivity.class.getName(), splash());
        assertNotNull(PreferenceUtil.getRegistUserAccessToken(app));
        // the visitor chose the language, agreed and answered (tested below), then downloads
        PreferenceUtil.setLanguageId(app, "ja");
        PreferenceUtil.setAgreeFlg(app, true);
        PreferenceUtil.setQuestionnaireFlg(app, true);
        Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The download button is clicked only after the progress bar has gone, once the screen has
        // finished loading.
        await(() -> download.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
        download.findViewById(R.id.download_button).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Straight after the download the stored contents are current, so nothing new is offered.
        assertFalse(mainOffersNewContents());
    }

    // Job 2: a registered user who agreed, answered and downloaded reaches MainActivity; newer contents on the server are offered
    @Test
    public void laterRunReachesMainAndOffersOnlyNewerContents() throws Exception {
        tenant = TabsTestSupport.downloaded();
        PreferenceUtil.setAgreeFlg(app, true);
        PreferenceUtil.setQuestionnaireFlg(app, true);
        // the manifest's versionName, stored by the first run
        PreferenceUtil.setAppVersion(app, "1.0");
        assertEquals(MainActivity.class.getName(), splash());
        assertFalse(mainOffersNewContents());
        // An update time far in the past makes the server's contents newer, so the next
        // MainActivity offers them.
        PreferenceUtil.setContentUpdateDateAndTime(app, "2000-01-01 00:00:00");
        assertEquals(MainActivity.class.getName(), splash());
        assertTrue(mainOffersNewContents());
    }

    // Job 1: the app settings end the service (its message, then the app closes) or send an older app version to the store
    @Test
    public void appSettingsEndTheServiceOrAskForAnUpdate() throws Exception {
        tenant = TenantServer.start();
        // The settings are changed on the running server and read anew by each splash start.
        tenant.appSettings().addProperty("app_end_flg", "1");
        SplashActivity ended = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("本アプリのサービスは終了しました。", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TabsTestSupport.idle();
        assertTrue(ended.isFinishing());
        // app_end_flg goes back to "0" first, or the second splash would end the service again
        // instead of checking the version.
        tenant.appSettings().addProperty("app_end_flg", "0");
        // 9.9 is above the app's versionName, 1.0, so the splash sends the visitor to the store.
        tenant.appSettings().addProperty("version_android", "9.9");
        shadowOf(app).clearNextStartedActivities();
        SplashActivity old = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] store = {null};
        await(() -> (store[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The store link is built from the package name.
        assertEquals("market://details?id=" + app.getPackageName(), store[0].getDataString());
        assertTrue(old.isFinishing());
    }

    // Job 2: a user the server no longer knows (9007) is reset and registered anew; a past check-in and QR read are cleared
    @Test
    public void laterRunResetsAnUnknownUserAndClearsExpiredCheckInAndQr() throws Exception {
        tenant = TenantServer.start();
        // A token the server does not know, which makes it answer 9007.
        PreferenceUtil.setRegistUserAccessToken(app, "gone");
        PreferenceUtil.setLanguageId(app, "ja");
        PreferenceUtil.setAgreeFlg(app, true);
        // An expiration time of 1 is long past; the splash resets it to -1.
        PreferenceUtil.setCheckInExpirationTime(app, 1);
        // A past QR read date; the splash clears it to "".
        PreferenceUtil.setQrCodeReadDate(app, "2000-01-01T10:00:00.000000+0900");
        assertEquals(SelectLanguageActivity.class.getName(), splash());
        assertNotEquals("gone", PreferenceUtil.getRegistUserAccessToken(app));
        // The reset also clears the agreement, so the new user goes through the start-up screens
        // again.
        assertFalse(PreferenceUtil.getAgreeFlg(app));
        assertEquals(-1, PreferenceUtil.getCheckInExpirationTime(app));
        assertEquals("", PreferenceUtil.getQrCodeReadDate(app));
    }

    // Job 2 offline: with no server a stored user goes on to MainActivity; with no user the connect-error screen follows
    @Test
    public void offlineGoesOnWithAStoredUserElseShowsTheConnectError() throws Exception {
        // Binding port 0 yields a free port; once closed, nothing listens there, so connecting to
        // it is refused at once.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        BuildConfig.AuthorizationURL = "http://127.0.0.1:" + closed.getLocalPort() + "/auth/";
        // With no stored user and no server, the connect-error screen follows.
        assertEquals(AlertActivity.class.getName(), splash());
        // These are the values a past run would have stored; with them the splash goes on to
        // MainActivity without the server.
        PreferenceUtil.setRegistUserAccessToken(app, "user-0001");
        PreferenceUtil.setLanguageId(app, "ja");
        PreferenceUtil.setAgreeFlg(app, true);
        PreferenceUtil.setQuestionnaireFlg(app, true);
        PreferenceUtil.setDownloadedFlg(app, true);
        PreferenceUtil.setAppVersion(app, "1.0");
        assertEquals(MainActivity.class.getName(), splash());
    }

    // Job 5: the terms from the server; agree stores the flag and goes on to the questionnaire
    @Test
    public void termsAgreeStoresTheFlagAndGoesOn() throws Exception {
        tenant = TenantServer.start();
        signIn(false);
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class).setup().get();
        TextView text = terms.findViewById(R.id.terms_text);
        // The terms come from the server asynchronously; the wait ends once the text is non-empty.
        await(() -> text.length() > 0);
        assertEquals("本アプリの利用規約です。", text.getText().toString());
        terms.findViewById(R.id.agree_button).performClick();
        assertTrue(PreferenceUtil.getAgreeFlg(app));
        assertEquals(QuestionnaireActivity.class.getName(), nextScreen());
        assertTrue(terms.isFinishing());
    }

    // Job 6: the user's profile page; done, or the page's completion (apicall://rakuza_complete), stores the flag and goes on to the download
    @Test
    public void questionnaireDoneStoresTheFlagAndGoesOn() throws Exception {
        tenant = TenantServer.start();
        // The questionnaire is the user's profile page, so a registered user is needed.
        signIn(true);
        PreferenceUtil.setAgreeFlg(app, true);
        // Both completion paths run in one test; the flag is reset each pass so the second pass
        // cannot pass on the first's flag.
        for (boolean byPage : new boolean[]{false, true}) {
            PreferenceUtil.setQuestionnaireFlg(app, false);
            QuestionnaireActivity questionnaire = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();
            ViewGroup page = questionnaire.findViewById(R.id.web_view_container);
            // The WebView is taken as child 1 once it has been added; the cast below fails if
            // anything else sits there.
            await(() -> page.getChildCount() > 1);
            WebView web = (WebView) page.getChildAt(1);
            if (byPage) {
                // Calls the client directly, as the page's navigation to this URL would.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "apicall://rakuza_complete");
            } else {
                questionnaire.findViewById(R.id.done_button).performClick();
            }
            assertTrue(PreferenceUtil.getQuestionnaireFlg(app));
            assertEquals(DownloadActivity.class.getName(), nextScreen());
            assertTrue(questionnaire.isFinishing());
        }
    }
}
