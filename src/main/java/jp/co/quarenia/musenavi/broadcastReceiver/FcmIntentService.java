/*
 * Turns incoming Firebase data messages into a notification that opens SplashActivity. A
 * notification is built only when the data payload has a "message" entry, which becomes the title
 * with an empty body. Every data pair is copied into the launch intent as an extra. All
 * notifications share one fixed id, so each new one replaces the one before.
 */
package jp.co.quarenia.musenavi.broadcastReceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.SplashActivity;

public class FcmIntentService extends FirebaseMessagingService {
    public static final int    NOTIFICATION_ID = 1;
    private static final String KEY_TITLE      = "message";
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        String title = null;

        // A message whose data map is empty leaves title null, so nothing is posted here.
        if (remoteMessage.getData().size() > 0) {
            Log.d(FcmIntentService.class.getSimpleName(), "Message data payload: " + remoteMessage.getData());

            title = remoteMessage.getData().get(KEY_TITLE);
        }

        if (title != null) {
            sendNotification(title, "", remoteMessage.getData());
        }
    }

    private void sendNotification(String title, String msg, Map<String, String> data) {
        mNotificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, SplashActivity.class);

        // Every key is copied, including "message", so SplashActivity receives the full payload as
        // string extras.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest message. FLAG_IMMUTABLE meets the Android 12 rule that every
        // PendingIntent declare its mutability.
        PendingIntent contentIntent = PendingIntent.getActivity(
                this, 0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE
        );

        Notification.Builder builder = new Notification.Builder(this);
        // From Android O the builder is rebuilt on the default channel, which Musenavi registers
        // only when push is not disabled by the resource flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_channel_id);
            builder = new Notification.Builder(this, channelId);
        }
        Notification notification = builder.setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();

        // The fixed NOTIFICATION_ID of 1 makes each message replace the previous notification
        // instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, notification);
    }
}
