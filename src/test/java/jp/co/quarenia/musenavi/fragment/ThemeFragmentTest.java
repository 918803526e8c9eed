/*
 * Checks the theme tab with both of its data sources. With the facility's downloaded theme_dl_flg
 * the cards come from the local table; after the test sets the flag to 0 and saves the facility, a
 * new tab takes its cards from the server. Each branch waits for the progress bar to go before
 * counting cards, and a tapped card must start ThemeDetailActivity.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.ThemeDetailActivity;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** Job 12: theme cards from the downloaded table (theme_dl_flg 1) or from the server (0), a tap opens the detail. */
@RunWith(RobolectricTestRunner.class)
public class ThemeFragmentTest {

    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /**
     * Title text of the card at the given index in the card layout.
     */
    private static String title(ThemeFragment themes, int index) {
        return ((TextView) themes.mCardLayout.getChildAt(index).findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void themeCardsComeFromTheTableOrTheServerAndOpenTheDetail() {
        ThemeFragment local = TabsTestSupport.tab("THEME");
        // Cards are only complete once loading ends, which the progress bar turning GONE marks.
        await(() -> local.mProgressBar.getVisibility() == View.GONE);
        assertEquals(2, local.mCardLayout.getChildCount());
        assertEquals("印象派の光", title(local, 0));
        local.mCardLayout.getChildAt(1).findViewById(R.id.cardView).performClick();
        assertEquals(ThemeDetailActivity.class.getName(), started(local.getActivity()).getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        // The facility is the first row of the downloaded data; changing its flag and writing it
        // back switches the source for the next tab.
        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        facility.setTheme_dl_flg(0);
        FacilityDAO.insertOrUpdate(app, facility);
        // A fresh tab is built so the saved flag is read again.
        ThemeFragment remote = TabsTestSupport.tab("THEME");
        await(() -> remote.mProgressBar.getVisibility() == View.GONE);
        assertEquals(2, remote.mCardLayout.getChildCount());
        assertEquals("季節の風景", title(remote, 1));
    }
}
