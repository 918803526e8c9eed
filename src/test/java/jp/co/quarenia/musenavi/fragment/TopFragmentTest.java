/*
 * Tests the facility tab once the downloaded facility has filled the scroll view and the audio
 * row. It checks the texts, that the phone, website and map rows launch intents, and that the play
 * button starts FacilitySoundService and toggles its icon. Robolectric only records started
 * services, so the test builds the service by hand from the intent the tab started. Start ids 1
 * and 2 play the audio and then stop it.
 */
package jp.co.quarenia.musenavi.fragment;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.service.FacilitySoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.tenant.TenantServer;

/** Job 9: the facility tab with the downloaded facility F001. */
@RunWith(RobolectricTestRunner.class)
public class TopFragmentTest {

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
    public void facilityTabShowsTextsDialsBrowsesRoutesAndPlaysTheFacilityAudio() {
        TopFragment top = TabsTestSupport.tab("FACILITY");
        // Both views become visible only after the facility loads, so their visibility marks the
        // end of loading.
        await(() -> top.mScrollView.getVisibility() == View.VISIBLE && top.mAudioLayout.getVisibility() == View.VISIBLE);
        assertEquals("近代美術の美術館です。", top.mText.getText().toString());
        // The postal code and the address are joined by the platform line separator.
        assertEquals("100-0001" + System.lineSeparator() + "東京都千代田区千代田1-1", top.mTextAddress.getText().toString());
        assertEquals("9:30 - 17:00", top.mTextOpenHours.getText().toString());
        assertEquals("月曜日", top.mTextClosed.getText().toString());
        assertEquals("一般 1,000円", top.mTextAdmissionFee.getText().toString());

        // Each click launches one intent, and started() is read right after each click so every
        // check sees its own intent.
        top.mTextTel.performClick();
        Intent dial = started(top.getActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:03-0000-0000", dial.getDataString());
        top.mTextOfficialUrl.performClick();
        assertEquals(tenant.baseUrl() + "files/page.html", started(top.getActivity()).getDataString());
        top.mButtonMap.performClick();
        // The route intent's data must end with the facility's coordinates as the destination
        // parameter.
        assertTrue(started(top.getActivity()).getDataString().endsWith("&daddr=35.6800,139.7600"));

        top.getView().findViewById(jp.co.quarenia.musenavi.R.id.play_button).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FacilitySoundService.class.getName(), play.getComponent().getClassName());
        // The icon changes on the click itself, before the service has even been created.
        assertEquals("\uf04c", top.mPlayIcon.getText().toString());
        // startCommand runs onStartCommand with start id 1; mediaPlayer is a static on the
        // service, so it can be checked without binding.
        Robolectric.buildService(FacilitySoundService.class, play).create().startCommand(0, 1);
        assertTrue(FacilitySoundService.mediaPlayer.isPlaying());
        TabsTestSupport.idle();

        // A second click starts the service again; that intent, run with start id 2, stops
        // playback and switches the icon to the other value.
        top.getView().findViewById(jp.co.quarenia.musenavi.R.id.play_button).performClick();
        Robolectric.buildService(FacilitySoundService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 2);
        assertEquals(false, FacilitySoundService.mediaPlayer.isPlaying());
        assertEquals("\uf04b", top.mPlayIcon.getText().toString());
    }
}
