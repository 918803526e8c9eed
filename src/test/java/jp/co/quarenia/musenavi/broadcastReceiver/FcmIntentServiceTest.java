/*
 * A single Robolectric test hands FcmIntentService a built RemoteMessage and reads back what it
 * posted through the shadow NotificationManager. The notification is looked up by the service's
 * own NOTIFICATION_ID, so a change to that id or to the channel id string shows up here. The saved
 * intent behind the content intent must target SplashActivity and copy push_no and news_id as
 * string extras.
 */
package jp.co.quarenia.musenavi.broadcastReceiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;

/** Job 20: a push message becomes a notification on the default channel that opens the splash screen with its data. */
@RunWith(RobolectricTestRunner.class)
public class FcmIntentServiceTest {

    @Test
    public void messagePostsNotificationWhoseIntentCarriesTheData() {
        Application app = RuntimeEnvironment.getApplication();
        FcmIntentService service = Robolectric.buildService(FcmIntentService.class).create().get();
        // onMessageReceived is called directly on the created service; the message carries only
        // data entries, and no notification payload.
        service.onMessageReceived(new RemoteMessage.Builder("standin@fcm.googleapis.com")
                .addData("message", "New exhibition").addData("push_no", "7").addData("news_id", "N001").build());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(FcmIntentService.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.default_channel_id), notification.getChannelId());
        // The title comes from the message data entry.
        assertEquals("New exhibition", shadowOf(notification).getContentTitle().toString());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("push_no"));
        assertEquals("N001", intent.getStringExtra("news_id"));
    }
}
