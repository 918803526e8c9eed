/*
 * A Robolectric test of the works tab when the downloaded data holds categories. It waits for
 * CategoryFragment to fill the container and hide its progress bar, then taps the two category
 * cards. Card 1 first shows the not-checked-in message; once the listening flag is set, it opens
 * the detail for E003. Card 0 then swaps the container to a WorksFragment for C001. setUp gets a
 * TenantServer from TabsTestSupport.downloaded(), and tearDown stops it.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.tenant.TenantServer;

/** Job 11: the works tab with categories: C001 (two exhibits) opens its list, C002 (restricted, one exhibit) its message or detail. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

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
    public void categoryCardsOpenTheListTheDetailOrTheRestrictionMessage() {
        CategoryParentFragment parent = TabsTestSupport.tab("WORK");
        FragmentManager fragments = parent.getActivity().getSupportFragmentManager();
        // The container may hold another fragment at first, and the card count is valid only once
        // loading ends, so both conditions are awaited together.
        await(() -> fragments.findFragmentById(R.id.container) instanceof CategoryFragment
                && ((CategoryFragment) fragments.findFragmentById(R.id.container)).progressBar.getVisibility() == View.GONE);
        CategoryFragment categories = (CategoryFragment) fragments.findFragmentById(R.id.container);
        assertEquals(2, categories.cardLayout.getChildCount());

        categories.cardLayout.getChildAt(1).findViewById(R.id.cardView).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        // The message is compared as a literal string, so any change to its wording breaks this
        // check.
        assertEquals("チェックインしていません。", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        message.dismiss();

        Context app = RuntimeEnvironment.getApplication();
        // The flag is set so the next tap passes the check-in gate.
        PreferenceUtil.setListeningFlg(app, true);
        // Clearing the static exhibit lets the await below tell when the tap has set a new one.
        WorksDetailActivity.setExhibitTable(null);
        categories.cardLayout.getChildAt(1).findViewById(R.id.cardView).performClick();
        await(() -> WorksDetailActivity.getExhibitTable() != null);
        assertEquals("E003", WorksDetailActivity.getExhibitTable().getCode());
        assertEquals(WorksDetailActivity.class.getName(), started(parent.getActivity()).getComponent().getClassName());

        categories.cardLayout.getChildAt(0).findViewById(R.id.cardView).performClick();
        await(() -> fragments.findFragmentById(R.id.container) instanceof WorksFragment);
        // The card at index 0 is expected to open the list for C001.
        assertEquals("C001", ((WorksFragment) fragments.findFragmentById(R.id.container)).getCategoryId());
    }
}
