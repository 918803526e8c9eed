/*
 * Robolectric tests drive the exhibit detail screen. open() loads a seeded exhibit through
 * ExhibitDAO and overrides its movie fields. It then hands the exhibit to WorksDetailActivity
 * through a static setter before building the activity, whose intent names only the component.
 * Taps go through click(), which idles the main looper after each one. Playback is checked by
 * building SoundService from the start intent the screen queued. The first test walks through the
 * photo pager, zoom, play and pause with seeking, contact logging and the outgoing intents; the
 * second expects E003 to refuse play with message 0008.
 */
package jp.co.quarenia.musenavi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import jp.co.quarenia.musenavi.GuideFixture;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.adapter.PhotoPagerAdapter;
import jp.co.quarenia.musenavi.dao.AuthorDAO;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.MessageDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.service.SoundService;
import uk.co.senab.photoview.PhotoView;

/** Job 13 (exhibit detail) with job 25's play/pause contacts, on the DB seeded from the tenant stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorksDetailActivityTest {
    private GuideFixture fixture;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new fixture; its app is the context that every DAO call and application
        // shadow lookup here uses.
        fixture = new GuideFixture(true);
    }

    @After
    public void tearDown() {
        // @After runs whether the test passed or failed, so the fixture is stopped every time.
        fixture.stop();
    }

    /**
     * The code must exist in the seeded database, or setMovie_type throws NullPointerException on
     * the null result.
     */
    private WorksDetailActivity open(String code) {
        ExhibitTable exhibit = ExhibitDAO.selectByCode(fixture.app, code);
        // Movie type and URL are set on the loaded copy so the movie button has a URL to pass on;
        // the first test expects that same string back as the "url" extra.
        exhibit.setMovie_type("0002");
        exhibit.setMovie_url("https://www.youtube.com/watch?v=standin");
        // The screen takes its exhibit from this static field, so the field must be set before
        // buildActivity runs.
        WorksDetailActivity.setExhibitTable(exhibit);
        WorksDetailActivity activity = Robolectric.buildActivity(WorksDetailActivity.class,
                new Intent(fixture.app, WorksDetailActivity.class)).setup().get();
        // setup() runs create, start and resume; idling afterwards lets work posted during those
        // calls finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the SoundService command the screen started, as the system would. */
    private SoundService runSoundService() {
        // getNextStartedService removes the intent from the queue, so each call handles one start
        // request; if nothing was queued, getComponent throws on null.
        Intent intent = shadowOf(fixture.app).getNextStartedService();
        assertEquals(SoundService.class.getName(), intent.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 to a freshly created
        // service; the tests then read the static SoundService.mediaPlayer rather than the
        // returned instance.
        return Robolectric.buildService(SoundService.class, intent).create().startCommand(0, 1).get();
    }

    /** A tap; ButterKnife takes the next one only after the main looper has run. */
    private static void click(WorksDetailActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String glyph(String name) {
        // The expected glyph comes from a throwaway FontAwesomeText, so assertions compare against
        // whatever text the library gives the name, with no literal icon characters.
        FontAwesomeText text = new FontAwesomeText(fixture.app, null);
        text.setIcon(name);
        return text.getText().toString();
    }

    @Test
    public void detailShowsTheExhibitPlaysItsAudioAndLeadsOn() throws Exception {
        WorksDetailActivity activity = open("E001");
        ExhibitTable exhibit = WorksDetailActivity.getExhibitTable();
        assertEquals(exhibit.getName(fixture.app), ((TextView) activity.findViewById(R.id.exhibit_name_text)).getText().toString());
        assertEquals(exhibit.getDescription(fixture.app), ((TextView) activity.findViewById(R.id.description_text)).getText().toString());
        assertEquals(exhibit.getDescript_html(fixture.app), shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
        assertEquals(AuthorDAO.selectByCode(fixture.app, "A001").getName(), ((TextView) activity.findViewById(R.id.author_name_text)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // The assertions expect E001's pager to hold two pages, which is also why the indicator is
        // visible.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_view).getVisibility());
        // One right tap moves the pager from page 0 to page 1 and selects the second indicator
        // child.
        click(activity, R.id.right_button);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((ViewGroup) activity.findViewById(R.id.indicator_view)).getChildAt(1).isSelected());
        PhotoView photo = (PhotoView) ((PhotoPagerAdapter) pager.getAdapter()).getChildView(1);
        click(activity, R.id.plus_button);
        // The zoom advances over time, so a second of looper time is given; the check needs only a
        // scale above 1.4, not an exact value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(photo.getScale() > 1.4f);

        FontAwesomeText icon = activity.findViewById(R.id.play_icon);
        click(activity, R.id.play_button);
        // Running the queued command must post a foreground notification on the playback channel.
        assertEquals(fixture.app.getString(R.string.playback_channel_id), shadowOf(runSoundService()).getLastForegroundNotification().getChannelId());
        assertTrue(SoundService.mediaPlayer.isPlaying());
        assertEquals(glyph("fa-pause"), icon.getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // Calling the listener with fromUser true mimics a drag to 5000; the position is accepted
        // within 100 of that.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 5000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5000, SoundService.mediaPlayer.getCurrentPosition(), 100);
        // The second tap is a pause, and its service command must also be run before the player
        // stops.
        click(activity, R.id.play_button);
        runSoundService();
        assertTrue(!SoundService.mediaPlayer.isPlaying());
        assertEquals(glyph("fa-play"), icon.getText().toString());
        // The two classes logged by the play and pause taps are expected in that order.
        assertEquals(List.of("0022", "0023"), fixture.contactClasses(2));

        click(activity, R.id.explanation_button);
        // AuthorDetailActivity is started for a result, so it is read from the for-result queue,
        // not getNextStartedActivity.
        assertEquals(AuthorDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        click(activity, R.id.movie_button);
        Intent movie = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleYoutubePlayerActivity.class.getName(), movie.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=standin", movie.getStringExtra("url"));
        shadowOf(activity).clickMenuItem(R.id.action_map);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusableLocalMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the exhibit code, E001 here.
        assertEquals("E001", map.getStringExtra("exhibit_code"));
        click(activity, R.id.prev_button);
        // prev_button starts this same activity again with the static exhibit replaced, and the
        // test expects E003 there.
        assertEquals(WorksDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("E003", WorksDetailActivity.getExhibitTable().getCode());
    }

    @Test
    public void playOutsideTheExpirationWindowIsRefusedWith0008() {
        // The test expects E003 to fall outside its expiration window in the seeded data.
        WorksDetailActivity activity = open("E003");
        click(activity, R.id.play_button);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(MessageDAO.selectByCode(fixture.app, "0008").getBody(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // assertNull checks that no service start was queued, so the refusal happens before any
        // playback starts.
        assertNull(shadowOf(fixture.app).getNextStartedService());
    }
}
