/*
 * Checks NameSearchActivity's search against three exhibits stored in setUp. Submitting a query
 * puts the matches in the works grid's adapter, and the no-results message is hidden or shown
 * depending on whether anything matched. search() submits the query, idles the main looper so the
 * result reaches the grid, and returns the grid's adapter for the assertions.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import jp.co.quarenia.musenavi.adapter.WorksGridAdapter;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: the name search finds stored exhibits by a word of their name, or shows the no-results message. */
@RunWith(RobolectricTestRunner.class)
public class NameSearchActivityTest {

    /**
     * Built fresh in setUp, so each test starts with an empty query.
     */
    private NameSearchActivity activity;

    /**
     * Stores one exhibit; the sort number fixes the order the first test expects the matches in.
     */
    private static void exhibit(Context context, String code, String name, int sortNo) {
        ExhibitTable exhibit = new ExhibitTable();
        exhibit.setCode(code);
        exhibit.setName(name);
        exhibit.setSort_no(sortNo);
        ExhibitDAO.insertOrUpdate(context, exhibit);
    }

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        FacilityTable facility = new FacilityTable();
        facility.setCode("F001");
        facility.setName("Museum");
        facility.setHeader_image(new byte[0]);
        facility.setAddress("Tokyo");
        // The facility is stored before the exhibits and before the activity is built.
        FacilityDAO.insertOrUpdate(context, facility);
        // "Lilies" appears in the names of E001 and E002, while E003 shares no word with them, so
        // the search for it should return two results.
        exhibit(context, "E001", "Water Lilies", 1);
        exhibit(context, "E002", "Lilies by the Pond", 2);
        exhibit(context, "E003", "The Harbour", 3);
        activity = Robolectric.buildActivity(NameSearchActivity.class).setup().get();
    }

    private WorksGridAdapter search(String word) {
        // Passing true submits the query, as the keyboard's search key would, and that fires the
        // submit callback, not just a text change.
        activity.searchView.setQuery(word, true);
        shadowOf(Looper.getMainLooper()).idle();
        return (WorksGridAdapter) activity.worksGrid.getAdapter();
    }

    @Test
    public void findsExhibitsByAWordOfTheirName() {
        WorksGridAdapter adapter = search("Lilies");
        assertEquals(2, adapter.getCount());
        // Matches come back in sort-number order: E001 (1) before E002 (2).
        assertEquals("E001", adapter.getItem(0).getExhibitTable().getCode());
        assertEquals("E002", adapter.getItem(1).getExhibitTable().getCode());
        assertEquals(View.GONE, activity.noResultsMessage.getVisibility());
    }

    @Test
    public void showsTheNoResultsMessageForAWordThatMatchesNothing() {
        assertEquals(0, search("Sunflowers").getCount());
        // The empty search leaves an adapter with zero items, and the message view becomes
        // visible.
        assertEquals(View.VISIBLE, activity.noResultsMessage.getVisibility());
        // the toolbar's up arrow closes the search
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
