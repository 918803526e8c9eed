/*
 * Walks a language switch started from the main screen. With the multi-language flag on and a
 * finished download from the TenantServer, it opens SelectLanguageActivity with the from-main
 * extra, picks the second card and confirms. It then checks that the exhibit and facility names
 * are now English, that the language id is "en", and that the old MainActivity is finishing while
 * a new one has been started. The await calls poll until the cards have loaded and the tables have
 * been rebuilt.
 */
package jp.co.quarenia.musenavi.activity;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import standin.tenant.TenantServer;

/** Job 4 from the drawer: with multi-language data, choosing English rebuilds the main tables from the *_multi_lang rows. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageSwitchTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by TabsTestSupport.downloaded() and stopped after the test.
     */
    private TenantServer tenant;

    @After
    public void tearDown() {
        tenant.stop();
    }

    @Test
    public void choosingEnglishFromMainRebuildsTables() throws Exception {
        PreferenceUtil.setMultiLanguageFlg(app, true);
        tenant = TabsTestSupport.downloaded();
        // Before the switch, E001 carries its Japanese name from the download.
        assertEquals("睡蓮", ExhibitDAO.selectByCode(app, "E001").getName());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the screens started so far: forgotten
        shadowOf(app).clearNextStartedActivities();

        // Opened with the from-main extra set to true, as the main screen's drawer opens it.
        Intent intent = new Intent(app, SelectLanguageActivity.class).putExtra(Const.EXTRA_KEY_FROM_MAIN_ACTIVITY_KEY, true);
        Activity select = Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
        LinearLayout cards = select.findViewById(R.id.card_layout);
        // The cards load asynchronously, and the second card is the one chosen.
        await(() -> cards.getChildCount() == 2);
        cards.getChildAt(1).findViewById(R.id.cardView).performClick();
        select.findViewById(R.id.button).performClick();
        // Confirming rebuilds the tables and finishes the language screen; the assertions wait
        // until it is finishing.
        await(select::isFinishing);

        assertEquals("Water Lilies", ExhibitDAO.selectByCode(app, "E001").getName());
        assertEquals("MuseNavi Museum", FacilityDAO.selectAll(app).get(0).getName());
        assertEquals("en", PreferenceUtil.getLanguageId(app));
        assertTrue(main.isFinishing());
        // The intent left in the queue after the clear is the new MainActivity started by the
        // switch.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
