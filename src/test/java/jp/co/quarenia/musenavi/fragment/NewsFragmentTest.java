/*
 * Tests the news tab end to end: the category tabs, the news cards per category, the unread badge
 * on the main tab bar, the detail screen a card opens, and that the read mark survives a refresh
 * from the server. The two text helpers read a TextView's text by id, either from a view or from
 * an activity's decor view.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.NewsDetailActivity;
import jp.co.quarenia.musenavi.util.NewsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.tenant.TenantServer;

/** Job 19: the news tab with the stand-in's released news N001 and N002 (N003 is not released yet). */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the decor view so the same lookup works for an activity, whose content sits
     * under it.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void newsTabShowsCategoriesCardsAndBadgeAndATappedCardOpensItsDetailAndIsRead() {
        NewsFragment news = TabsTestSupport.tab("NEWS");
        MainActivity main = (MainActivity) news.getActivity();
        // The badge lives in the NEWS tab's indicator view on MainActivity's TabHost, so it is
        // reached through Robolectric shadows instead of the fragment's own views.
        TextView badge = shadowOf(shadowOf((TabHost) main.findViewById(android.R.id.tabhost)).getSpecByTag("NEWS")).getIndicatorAsView().findViewById(R.id.tab_badge);
        // Categories and the unread count arrive asynchronously, so the test waits for three tabs
        // (All plus two categories) and a badge of 2, one per released item.
        await(() -> news.tabLayout.getTabCount() == 3 && "2".contentEquals(badge.getText()));
        assertEquals(View.VISIBLE, badge.getVisibility());
        // "All" first, then the categories by sort_no
        assertEquals("All", news.tabLayout.getTabAt(0).getText().toString());
        assertEquals("イベント", news.tabLayout.getTabAt(1).getText().toString());
        assertEquals("お知らせ", news.tabLayout.getTabAt(2).getText().toString());
        // The child fragments are taken by index in tab order: 0 is All and 1 is the first
        // category.
        NewsChildFragment all = (NewsChildFragment) news.getChildFragmentManager().getFragments().get(0);
        NewsChildFragment events = (NewsChildFragment) news.getChildFragmentManager().getFragments().get(1);
        // All holds both released items, and the event category holds one of them.
        assertEquals(2, all.cardLayout.getChildCount());
        assertEquals(1, events.cardLayout.getChildCount());
        assertEquals("ギャラリートーク開催", text(events.cardLayout.getChildAt(0), R.id.title_text));
        View card = all.cardLayout.getChildAt(0).findViewById(R.id.cardView);
        assertEquals("開館時間変更のお知らせ", text(card, R.id.title_text));
        assertEquals("2024/04/01", text(card, R.id.date_text));

        // Tapping the card launches the detail and marks the item read, so the badge drops from 2
        // to 1 before the detail is even built.
        card.performClick();
        Intent intent = started(main);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", badge.getText().toString());
        // The detail is built from the very intent the card launched, so that intent's extras
        // decide what it shows.
        Activity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        ImageView photo = detail.findViewById(R.id.image_view);
        // The photo loads in the background, and waiting for a drawable keeps the text checks
        // after the load.
        await(() -> photo.getDrawable() != null);
        assertEquals("開館時間変更のお知らせ", text(detail, R.id.title_text));
        assertEquals("2024/04/01", text(detail, R.id.date_text));
        assertEquals("お知らせ", text(detail, R.id.category_text));
        // trim() ignores leading and trailing whitespace around the body text.
        assertEquals("開館時間が変わります。", text(detail, R.id.text).trim());
        assertEquals(tenant.baseUrl() + "files/page.html", text(detail, R.id.link_text));

        // the read mark is kept by the server: a refresh still counts one unread item
        badge.setText("");
        news.refresh();
        await(() -> "1".contentEquals(badge.getText()));
        // Position 0 is the All list, and its first item is the card tapped above.
        assertTrue(NewsUtil.isAlreadyRead(news.getNewsListByPosition(0).get(0)));
    }
}
