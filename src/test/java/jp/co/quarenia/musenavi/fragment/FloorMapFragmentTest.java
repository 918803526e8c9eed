/*
 * Robolectric tests of the floor map tab on downloaded data. They wait for FloorMapFragment to
 * appear in the container, then hold its image's marker list and re-read it as the arrows change
 * floor. The first test goes from floor 1 to floor 2 and back. It taps a restricted pin, a pin
 * that opens the detail and an area that swaps in a WorksFragment, then expects parent.backPage()
 * to return true. The second deletes every local map before opening and expects no right arrow.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.idle;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.LocalMapDAO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.tenant.TenantServer;

/** Job 15: the floor map tab: floor 1 (area C001, pins E001, E002) and floor 2 (pin E003, restricted) by the arrows; area → list, pin → detail or the check-in message. */
@RunWith(RobolectricTestRunner.class)
public class FloorMapFragmentTest {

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
    public void arrowsStepThroughTheFloorsAndMarkersOpenTheListOrTheDetail() {
        FloorMapParentFragment parent = TabsTestSupport.tab("MAP");
        FragmentManager fragments = parent.getActivity().getSupportFragmentManager();
        await(() -> fragments.findFragmentById(R.id.container) instanceof FloorMapFragment);
        FloorMapFragment floors = (FloorMapFragment) fragments.findFragmentById(R.id.container);
        // The same list object is checked after each arrow tap, so its size follows the floor
        // shown: 3 markers on floor 1 and 1 on floor 2.
        List<FrameLayout> markers = floors.image.getMarkerViewList();
        assertEquals(3, markers.size());
        // On the first floor the left arrow is GONE.
        assertEquals(View.GONE, floors.leftButton.getVisibility());

        floors.rightButton.performClick();
        assertEquals(1, markers.size());
        assertEquals(View.VISIBLE, floors.leftButton.getVisibility());
        // On the last floor the right arrow is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, floors.rightButton.getVisibility());
        // The only pin on floor 2 is E003, whose tap must give the not-checked-in message.
        markers.get(0).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("チェックインしていません。", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        message.dismiss();

        // The looper is idled after the dialog closes and before the next arrow tap.
        idle();
        floors.leftButton.performClick();
        assertEquals(3, markers.size());
        // On floor 1, marker 1 is expected to open E001's detail and marker 0 the list for C001.
        markers.get(1).performClick();
        assertEquals(WorksDetailActivity.class.getName(), started(parent.getActivity()).getComponent().getClassName());
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        markers.get(0).performClick();
        idle();
        assertEquals("C001", ((WorksFragment) fragments.findFragmentById(R.id.container)).getCategoryId());
        // backPage() returns true here, after the list has replaced the map in the container.
        assertTrue(parent.backPage());
    }

    @Test
    public void withoutFloorsTheMapShowsNoArrows() {
        // All local maps are deleted before the tab opens, so the fragment has no floors and its
        // right arrow must be GONE.
        LocalMapDAO.deleteAll(RuntimeEnvironment.getApplication());
        FloorMapParentFragment parent = TabsTestSupport.tab("MAP");
        FragmentManager fragments = parent.getActivity().getSupportFragmentManager();
        await(() -> fragments.findFragmentById(R.id.container) instanceof FloorMapFragment);
        FloorMapFragment floors = (FloorMapFragment) fragments.findFragmentById(R.id.container);
        assertEquals(View.GONE, floors.rightButton.getVisibility());
    }
}
