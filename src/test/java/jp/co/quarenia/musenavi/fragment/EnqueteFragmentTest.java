/*
 * Two Robolectric tests open the questionnaire tab against the tenant server from
 * TabsTestSupport.downloaded(). With the server running, the web view must load files/page.html
 * under the server's base URL while the text stays hidden. With the server stopped first, the text
 * shows MSG_007 and the web view is hidden. Both tests wait for the progress bar to become GONE,
 * which happens on success and on failure.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        tenant = TabsTestSupport.downloaded();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    @Test
    public void loadsTheQuestionnairePage() throws Exception {
        EnqueteFragment fragment = TabsTestSupport.tab("ENQUETE");
        await(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        // The loaded URL is the server's base URL with files/page.html appended.
        assertEquals(tenant.baseUrl() + "files/page.html", shadowOf(fragment.mWeb_view).getLastLoadedUrl());
        assertEquals(View.GONE, fragment.mText.getVisibility());
    }

    @Test
    public void showsTheFailureMessageWhenTheTenantIsUnreachable() throws Exception {
        // The server is stopped before the tab opens, so the load fails; tearDown then calls stop
        // a second time.
        tenant.stop();
        EnqueteFragment fragment = TabsTestSupport.tab("ENQUETE");
        await(() -> fragment.mProgressBar.getVisibility() == View.GONE);
        assertEquals(fragment.getString(R.string.MSG_007), fragment.mText.getText().toString());
        assertEquals(View.GONE, fragment.mWeb_view.getVisibility());
    }
}
