/*
 * Tests the works tab for a facility whose categories setUp deletes, in both list modes chosen by
 * the facility's exhibit_list_type. The downloaded type shows cards in a scroll view, and after
 * the test sets the type to 1 the tab shows a grid instead. A tap in either mode must open
 * WorksDetailActivity on the tapped exhibit, and the map button must open LocalMapActivity.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.List;

import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.CategoryDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** Job 10: the works tab of a facility without categories: cards, or a grid by exhibit_list_type; tap → detail, map button → pin map. */
@RunWith(RobolectricTestRunner.class)
public class WorksFragmentTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
        // The categories are removed after the download, so the tab is built with none.
        CategoryDAO.deleteAll(app);
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /**
     * Builds the tab and waits until its progress bar exists and is GONE, meaning the works have
     * loaded; the null check covers the bar not being inflated yet.
     */
    private static WorksFragment works() {
        WorksFragment works = TabsTestSupport.tab("WORK");
        await(() -> works.mProgressBar != null && works.mProgressBar.getVisibility() == View.GONE);
        return works;
    }

    @Test
    public void cardsOrGridOpenTheDetailAndTheMapButtonThePinMap() {
        WorksFragment cards = works();
        // In card mode the grid is hidden and each of the three exhibits has a card.
        assertEquals(View.GONE, cards.worksGrid.getVisibility());
        assertEquals(3, cards.mCardLayout.getChildCount());
        cards.mCardLayout.getChildAt(0).performClick();
        Intent detail = started(cards.getActivity());
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        // Besides the tapped code, the detail receives every exhibit code in list order, E001 to
        // E003.
        assertEquals(List.of("E001", "E002", "E003"), detail.getStringArrayListExtra("exhibitCodeList"));
        cards.mMapButton.performClick();
        assertEquals(LocalMapActivity.class.getName(), started(cards.getActivity()).getComponent().getClassName());

        FacilityTable facility = FacilityDAO.selectAll(app).get(0);
        facility.setExhibit_list_type(1);
        // Saving type 1 and building a new tab switches it to the grid, which hides the scroll
        // view.
        FacilityDAO.insertOrUpdate(app, facility);
        WorksFragment grid = works();
        assertEquals(View.GONE, grid.scrollView.getVisibility());
        assertEquals(3, grid.worksGrid.getAdapter().getCount());
        // Position 2 and id 2 tap the third exhibit; the test has no row view at hand, so it
        // passes null.
        grid.worksGrid.performItemClick(null, 2, 2);
        assertEquals(WorksDetailActivity.class.getName(), started(grid.getActivity()).getComponent().getClassName());
        assertEquals("E003", WorksDetailActivity.getExhibitTable().getCode());
    }
}
