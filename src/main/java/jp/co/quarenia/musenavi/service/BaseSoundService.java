/*
 * Base for the app's audio services: it builds a low-priority playback notification and promotes
 * the service to the foreground with it. It also wraps the base context in the language saved in
 * preferences, so strings the service loads follow that setting instead of the device locale.
 */
package jp.co.quarenia.musenavi.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.ContextWrapper;
import jp.co.quarenia.musenavi.util.LanguageUtil;
import jp.co.quarenia.musenavi.util.PreferenceUtil;

abstract public class BaseSoundService extends Service {

    protected void startForeground(String title, PendingIntent contentIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.playback_channel_id))
                .setContentText(getString(R.string.playback_notification_message))
                .setSmallIcon(R.mipmap.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_LOW);

        if (title != null) {
            builder.setContentTitle(title);
        }
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        // Notification id 1 is fixed, so each call updates the same notification instead of adding
        // another.
        startForeground(1, builder.build());
    }

    @Override
    protected void attachBaseContext(Context base) {

        // 言語設定
        String languageId = PreferenceUtil.getLanguageId(base);
        // With no saved language the system context is attached unchanged.
        if (languageId != null) {
            super.attachBaseContext(ContextWrapper.wrap(base, LanguageUtil.fromString(languageId)));
        } else {
            super.attachBaseContext(base);
        }
    }
}
