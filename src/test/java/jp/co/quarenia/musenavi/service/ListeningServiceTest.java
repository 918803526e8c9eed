/*
 * Tests voice commands. With microphone permission granted, a tap on MainActivity's recognition
 * area starts ListeningService, which the test then builds and starts by hand. say() feeds a
 * recognised phrase to the latest SpeechRecognizer shadow. One phrase opens WorksDetailActivity on
 * E001, which then starts SoundService for playback, and a second phrase stops that service and
 * finishes the detail. At the end the test waits until the tenant server has received both contact
 * records.
 */
package jp.co.quarenia.musenavi.service;

import static jp.co.quarenia.musenavi.TabsTestSupport.await;
import static jp.co.quarenia.musenavi.TabsTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.TabsTestSupport;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import standin.tenant.TenantServer;

/** Job 24: spoken words matched to the downloaded voice_command rows (0001 open E001, 0002 stop), with job 25's contacts. */
@RunWith(RobolectricTestRunner.class)
public class ListeningServiceTest {
    /**
     * The application whose shadow records started and stopped services and activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private TenantServer tenant;

    @Before
    public void setUp() throws Exception {
        tenant = TabsTestSupport.downloaded();
    }

    @After
    public void tearDown() {
        tenant.stop();
    }

    /** The recognizer's final result, as the device's speech service hands it to the service's listener. */
    private static void say(String words) {
        // One result holding the whole phrase, under the key SpeechRecognizer uses for recognised
        // text.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // idle() lets the reaction to the phrase run before the caller inspects what was started.
        idle();
    }

    /**
     * Takes the next started-service intent and fails unless it targets the given class.
     */
    private Intent nextService(Class<?> service) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void spokenCommandsOpenTheExhibitWithAutoPlayAndStopTheAudio() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone grant is given before MainActivity is created.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.recognition_area).performClick();
        // Robolectric only records the start; building the service and running startCommand gives
        // it a lifecycle, so it creates the recognizer that say() reaches.
        Robolectric.buildService(ListeningService.class, nextService(ListeningService.class)).create().startCommand(0, 1);

        say("すいれんを見たい");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(WorksDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("E001", WorksDetailActivity.getExhibitTable().getCode());
        // Building the detail from its launch intent starts the playback, and the await waits for
        // that service start.
        WorksDetailActivity works = Robolectric.buildActivity(WorksDetailActivity.class, detail).setup().get();
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Robolectric.buildService(SoundService.class, nextService(SoundService.class)).create().startCommand(0, 1);
        // mediaPlayer is static, so the playing state is visible without binding to the service.
        assertTrue(SoundService.mediaPlayer.isPlaying());

        // the device lists the playing SoundService among the running ones
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SoundService.class);
        // SoundService is listed as running before the stop phrase, so the stop command finds it
        // among the device's services.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        say("ストップ");
        // The stop command shows up as a stopped SoundService and a finishing detail activity.
        assertEquals(SoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(works.isFinishing());
        // Contacts reach the server in the background, so the test waits until the class codes
        // received include both 0073 and 0074; extra codes don't fail it.
        await(() -> tenant.contacts().stream().map(c -> c.get("contact_class_cd").getAsString()).toList().containsAll(List.of("0073", "0074")));
    }
}
