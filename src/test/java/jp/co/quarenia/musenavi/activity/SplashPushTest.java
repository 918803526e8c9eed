/*
 * Checks that SplashActivity, started with a push_no extra the way an opened notification starts
 * it, reports that push as opened to the TenantServer. The test first initialises RKZClient,
 * registers a user and stores that user's access token. It then launches the splash and polls
 * until the server's list of opened pushes is no longer empty.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.tenant.TenantServer;

/** Job 20: opening a push notification starts SplashActivity with push_no, which reports the open to the tenant. */
@RunWith(RobolectricTestRunner.class)
public class SplashPushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TenantServer.start();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    @Test
    public void splashWithPushNoReportsTheOpen() throws Exception {
        AtomicReference<User> user = new AtomicReference<>();
        // Registration is chained inside the initialize callback, so it runs only once
        // initialisation has finished.
        RKZClient.getInstance().initialize(app, "", (success, status) ->
                RKZClient.getInstance().registUser(new User(), (u, s) -> user.set(u)));
        // Polls up to 500 times at 10 ms each, about 5 seconds, idling the main looper each time
        // so callbacks posted there can run; if no user arrives, the next line throws.
        for (int i = 0; i < 500 && user.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The registered user's token is stored as the app's own access token before the splash
        // starts.
        PreferenceUtil.setRegistUserAccessToken(app, user.get().getUserAccessToken());

        Intent intent = new Intent(app, SplashActivity.class).putExtra("push_no", "7").putExtra("message", "New exhibition");
        Robolectric.buildActivity(SplashActivity.class, intent).setup();
        // Same bounded polling, this time until the server has recorded an opened push.
        for (int i = 0; i < 500 && tenant.openedPushes().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one push was reported, number 7.
        assertEquals(List.of("7"), tenant.openedPushes());
    }
}
