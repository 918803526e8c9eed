/*
 * Calls RKZClient as the app does against the local tenant server, which is started fresh for each
 * test and stopped after it. The await helper hands a call a callback that stores the listener's
 * arguments, then polls while running the main looper until that callback fires.
 */
package jp.co.quarenia.android.baasatrakuza.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.musenavi.BuildConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** RKZClient as the app calls it, against the tenant sign-in and tenant stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RKZClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shared singleton, so any state set on it can carry over between tests.
     */
    private final RKZClient client = RKZClient.getInstance();
    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TenantServer.start();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /** Runs call with a callback that records the listener's arguments, and waits for it on the main looper. */
    private static Object[] await(Consumer<Consumer<Object[]>> call) throws InterruptedException {
        // Polls at most 1000 times with 10 ms sleeps, about 10 s. It returns null if the listener
        // never fires, and then result[0] below throws.
        AtomicReference<Object[]> result = new AtomicReference<>();
        call.accept(result::set);
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            Thread.sleep(10);
            // Listener callbacks posted to the main looper run only when the test drains it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void anHttpErrorReachesTheListenerAsStatus() throws Exception {
        // Points sign-in at a path under the server's base URL, so initialize gets an HTTP error
        // response.
        BuildConfig.AuthorizationURL = tenant.baseUrl() + "nowhere/";
        // The tenant key is empty; the test depends only on the failing URL.
        Object[] result = await(done -> client.initialize(context, "", (success, status) -> done.accept(new Object[]{success, status})));
        assertFalse((Boolean) result[0]);
        // The listener reports failure rather than throwing, with this status code.
        assertEquals("011", ((RKZResponseStatus) result[1]).getStatusCode());
    }
}
