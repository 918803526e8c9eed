/*
 * Robolectric tests check that tapping an item opens the matching detail screen showing what it
 * was handed. The show helper hosts a tab fragment in a bare AppCompatActivity and drains the main
 * looper. The next helper takes the intent that a tap recorded, checks its target class and
 * launches that activity with the same intent. The tests cover a theme card, detail screens
 * recreated without their item, the ticket purchase row and the offline movie player.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.ThemeDAO;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.fragment.ThemeFragment;
import jp.co.quarenia.musenavi.fragment.TicketFragment;
import jp.co.quarenia.musenavi.util.ImageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

/** Jobs 12, 13 and 21: each detail screen opened from the screen that starts it in the app, showing what it was handed. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the activity the tapped view asked for, as the system would. */
    private <T extends AppCompatActivity> T next(AppCompatActivity from, Class<T> cls) {
        // Robolectric records startActivity calls instead of launching them; this pops the oldest
        // recorded intent, and a tap that started nothing leaves null here, failing on
        // getComponent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so its views are inflated
        // and filled before the assertions read them.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hosts a tab's fragment as MainActivity's tab host does. */
    private static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow creates the fragment's view synchronously instead of on a later pass of the
        // looper.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs work the fragment posted while starting, so its cards or rows exist before the test
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(AppCompatActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void themeCardTapShowsTheDownloadedTheme() {
        // The facility row is stored with its theme flag set to 1 before the fragment loads,
        // alongside the single theme inserted below.
        FacilityTable facility = new FacilityTable("F001");
        facility.setName("Museum");
        facility.setAddress("Tokyo");
        facility.setHeader_image(new byte[0]);
        facility.setTheme_dl_flg(1);
        FacilityDAO.insertOrUpdate(app, facility);
        ThemeTable theme = new ThemeTable("TH001");
        theme.setName("Light");
        theme.setDescription("Following the light");
        theme.setBody("<p>Impressionism</p>");
        theme.setSort_no(1);
        // A 4×3 bitmap stored as PNG bytes; the detail screen's image view must decode it back to
        // width 4.
        theme.setImage(ImageUtil.bitmapToByteArray(Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG));
        ThemeDAO.insertOrUpdate(app, theme);

        AppCompatActivity main = show(new ThemeFragment());
        LinearLayout cards = main.findViewById(R.id.card_layout);
        // One theme row inserted, so exactly one card is expected.
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.cardView).performClick();

        ThemeDetailActivity detail = next(main, ThemeDetailActivity.class);
        assertEquals("Light", text(detail, R.id.title_text));
        assertEquals("Following the light", text(detail, R.id.description_text));
        assertEquals(4, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.image_view)).getDrawable()).getBitmap().getWidth());
        // The shadow WebView records the arguments of loadDataWithBaseURL, so this checks that the
        // theme body reaches it unchanged.
        assertEquals("<p>Impressionism</p>", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
    }

    /** The process ended in the background: the system recreates the screen, and no opener handed it its item. */
    @Test
    public void detailScreensRecreatedWithoutTheirItemClose() {
        // Nulling the static items makes each screen start as it would after the process died and
        // the system recreated it.
        AuthorDetailActivity.setAuthorTable(null);
        NewsDetailActivity.setNews(null);
        ThemeDetailActivity.setThemeTable(null);
        // Built with no extras; isFinishing being true means the screen called finish during
        // creation instead of showing an empty item.
        assertTrue(Robolectric.buildActivity(AuthorDetailActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(NewsDetailActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ThemeDetailActivity.class).setup().get().isFinishing());
    }

    @Test
    public void ticketBuyRowTapShowsThePurchasePageOfTheSettings() {
        // Robolectric's WebView only records URLs, so this unreachable address is never connected
        // to.
        PreferenceUtil.setAppBaseUrl(app, "http://127.0.0.1:9/shop/");
        AppCompatActivity main = show(new TicketFragment());
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // Position 0 is the buy row; its view holder exists because show already ran the layout
        // pass.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();

        TicketDetailActivity detail = next(main, TicketDetailActivity.class);
        assertEquals(app.getString(R.string.title_ticket_buy), detail.getSupportActionBar().getTitle());
        // The purchase page URL comes from the stored setting, not from the intent.
        assertEquals("http://127.0.0.1:9/shop/", shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** WorksDetailActivity's offline movie (request 3): shared through the FileProvider from external cache, played, "completed" on its end. */
    @Test
    public void offlineMovieIsPlayedAndReportsCompletion() throws Exception {
        // An empty file is enough; FileProvider rejects a file outside the paths configured for
        // the authority, so creating it in external cache also checks that configuration.
        File file = new File(app.getExternalCacheDir(), "movie.mp4");
        file.createNewFile();
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file);
        // The screen takes its movie as a URI string under the video_uri extra.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("video_uri", uri.toString())).setup().get();
        ShadowVideoView view = shadowOf((VideoView) video.findViewById(R.id.video_view));
        assertEquals(uri.toString(), view.getVideoURIString());
        // START means the screen called start() on the view after setting the URI.
        assertEquals(ShadowVideoView.START, view.getCurrentVideoState());

        // The completion listener is called directly with a null player, so the screen's handler
        // must not depend on that argument.
        view.getOnCompletionListener().onCompletion(null);
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        assertTrue(shadowOf(video).getResultIntent().getBooleanExtra("completed", false));
        // The screen returns RESULT_OK with completed set to true and closes itself.
        assertTrue(video.isFinishing());
    }
}
