/*
 * Robolectric tests that drive the pin-map tab and the standalone LocalMapActivity against floor
 * data downloaded in setUp. They check floor titles, marker counts per floor, the arrow buttons
 * and where a tapped marker leads. Each test starts a TenantServer through
 * TabsTestSupport.downloaded and stops it in tearDown, so the views show that server's download.
 * The second test deletes the map rows first to get the empty case.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.idle;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.LocalMapActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.tenant.TenantServer;

/** Job 16: the pin map tab and LocalMapActivity: floor 1 (pins E001, E002), floor 2 (pin E003); a pin opens its detail, the list button closes the activity. */
@RunWith(RobolectricTestRunner.class)
public class LocalMapFragmentTest {

    /**
     * Started for each test and kept so tearDown can stop it.
     */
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
    public void pinMapsShowTheFloorsPinsAndOpenTheDetail() {
        LocalMapFragment map = TabsTestSupport.tab("PIN_MAP");
        // The tab opens on the first floor, and that floor's two pins are the marker layout's two
        // children.
        assertEquals("1階", map.guideMessage.getText().toString());
        assertEquals(2, map.mMarkerLayout.getChildCount());
        map.mRightButton.performClick();
        // idle() lets queued main-looper work finish before the next assertions read the views.
        idle();
        assertEquals("2階", map.guideMessage.getText().toString());
        assertEquals(1, map.mMarkerLayout.getChildCount());
        // Going back left restores floor 1, so child 0 is the E001 pin checked below.
        map.mLeftButton.performClick();
        idle();
        map.mMarkerLayout.getChildAt(0).performClick();
        // started() reads the intent the activity launched, while the exhibit shown is read from a
        // static on WorksDetailActivity rather than from the intent.
        assertEquals(WorksDetailActivity.class.getName(), started(map.getActivity()).getComponent().getClassName());
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());

        // The activity steps through the same floors on its own, but puts the floor title in its
        // action bar instead of a TextView.
        LocalMapActivity activity = Robolectric.buildActivity(LocalMapActivity.class).setup().get();
        assertEquals(2, activity.getMMarkerLayout().getChildCount());
        activity.findViewById(R.id.right_button).performClick();
        idle();
        assertEquals("2階", activity.getSupportActionBar().getTitle());
        // On floor 2 the single child is the E003 pin.
        activity.getMMarkerLayout().getChildAt(0).performClick();
        assertEquals(WorksDetailActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals("E003", WorksDetailActivity.getExhibitTable().getCode());
        // The list button finishes the activity instead of starting another one.
        activity.findViewById(R.id.list_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutPinMapsTheTabShowsNoArrows() {
        // With all map rows gone the tab has no floor to step to; the assertion wants INVISIBLE
        // exactly, so a GONE arrow would fail it.
        LocalMapDAO.deleteAll(RuntimeEnvironment.getApplication());
        LocalMapFragment map = TabsTestSupport.tab("PIN_MAP");
        assertEquals(View.INVISIBLE, map.mRightButton.getVisibility());
    }
}
