package jp.co.quarenia.musenavi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.activity.DownloadActivity;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.keystore.AndroidKeyStoreStandIn;
import standin.tenant.TenantServer;
import standin.ticket.TicketServer;

/** The tab tests' start: signed in to the tenant stand-in, a registered user, contents fetched by DownloadActivity. */
public final class TabsTestSupport {

    private TabsTestSupport() {
    }

    /** Starts the tenant stand-in, signs in, registers a user and runs the download as a visitor does. */
    public static TenantServer downloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installed before initialize, which needs it.
        AndroidKeyStoreStandIn.install();
        // the device's media player: every audio file lasts 15 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
        TenantServer tenant = TenantServer.start();
        // These one-element arrays hold the callback results, since the lambdas cannot assign
        // locals.
        boolean[] signedIn = {false};
        RKZClient.getInstance().initialize(app, app.getString(R.string.rakuza_tenant_key), (ok, status) -> signedIn[0] = ok);
        // A failed sign-in leaves this false, so the await times out and fails the test.
        await(() -> signedIn[0]);
        User[] user = {null};
        RKZClient.getInstance().registUser(new User(), (registered, status) -> user[0] = registered);
        await(() -> user[0] != null);
        PreferenceUtil.setRegistUserAccessToken(app, user[0].getUserAccessToken());
        // The language is set before DownloadActivity starts, which reads it at start-up.
        PreferenceUtil.setLanguageId(app, "ja");
        Activity download = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // The button is only clicked once the activity's loading has finished.
        await(() -> download.findViewById(R.id.progressBar).getVisibility() != android.view.View.VISIBLE);
        download.findViewById(R.id.download_button).performClick();
        await(download::isFinishing);
        return tenant;
    }

    /** The ticket API stand-in, with the settings start-up leaves (SaaS url and tenant id) and its user user-0001's token stored. */
    public static TicketServer tickets() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        TicketServer tickets = new TicketServer();
        PreferenceUtil.setSaasApiUrl(app, tickets.url());
        PreferenceUtil.setSaasApiTenantId(app, tickets.tenantId());
        PreferenceUtil.setRegistUserAccessToken(app, "user-0001");
        return tickets;
    }

    /** MainActivity showing the tab of the given R.array.tab_list key; returns that tab's fragment once shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T tab(String key) {
        // Each call builds a new MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(key);
        // Runs the looper so the tab's fragment transaction commits before the lookup. The result
        // is null if no fragment has that tag.
        idle();
        // The unchecked cast fails only where the caller assigns the result to a different
        // fragment type.
        return (T) main.getSupportFragmentManager().findFragmentByTag(key);
    }

    /** The activity that the given one started last, or null (after the looper ran: ButterKnife's clicks re-enable there). */
    public static Intent started(Activity activity) {
        idle();
        // Taking the intent removes it, so a second call returns the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background loads post their results to it). */
    public static void await(BooleanSupplier done) {
        // 30 s of wall-clock time. Unlike GuideFixture.await, running out fails the test instead
        // of returning.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor also moves the looper's clock 10 ms forward, so delayed posts fire as well.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure.
                throw new AssertionError(e);
            }
        }
    }
}
