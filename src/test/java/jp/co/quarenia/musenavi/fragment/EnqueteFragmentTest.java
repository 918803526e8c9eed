package jp.co.quarenia.musenavi.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.musenavi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/**
 * Job 22: the questionnaire tab, bound through EnqueteFragment_ViewBinding, shows the web page of
 * enquete/0001's url, or MSG_007 when the tenant cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class EnqueteFragmentTest {

    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TenantServer.start();
        AtomicBoolean done = new AtomicBoolean();
        RKZClient.getInstance().initialize(RuntimeEnvironment.getApplication(), "", (success, status) -> done.set(success));
        waitFor(done::get);
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }

    private EnqueteFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EnqueteFragment fragment = new EnqueteFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void loadsTheQuestionnairePage() throws Exception {
        EnqueteFragment fragment = show();
        waitFor(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        assertEquals(tenant.baseUrl() + "files/page.html", shadowOf(fragment.mWeb_view).getLastLoadedUrl());
        assertEquals(View.GONE, fragment.mText.getVisibility());
    }

    @Test
    public void showsTheFailureMessageWhenTheTenantIsUnreachable() throws Exception {
        tenant.stop();
        EnqueteFragment fragment = show();
        waitFor(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        assertEquals(fragment.getString(R.string.MSG_007), fragment.mText.getText().toString());
        assertEquals(View.GONE, fragment.mWeb_view.getVisibility());
    }
}
