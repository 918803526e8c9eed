/*
 * Holds app-wide state that screens share through plain getters and setters: a debug flag, a
 * server date string, the beacon table list and a new-contents flag. onCreate prepares
 * process-wide services. It enlarges the SQLite cursor window, initialises the TicketAPIClient
 * singleton and Joda-Time, and registers notification channels. attachBaseContext installs
 * MultiDex before onCreate runs. updateSystemDate refreshes the date asynchronously, so
 * getSystemDate returns null until a first successful server reply arrives.
 */
package jp.co.quarenia.musenavi.app;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnGetSystemDateListener;
import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.api.ticket.TicketAPIClient;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.CalendarUtil;

import net.danlew.android.joda.JodaTimeAndroid;

public class Musenavi extends Application {
    /**
     * デバッグモードフラグ
     */
    private boolean debugModeFlg;

    /**
     * 現在時刻
     */
    private String systemDate;

    /**
     * ビーコン情報
     */
    private List<BeaconTable> beaconList;

    /**
     * 新着データ有りフラグ
     */
    private boolean blNewContents = false;

    /**
     * デバッグモードフラグを設定する。
     */
    public void setDebugModeFlg(boolean debugModeFlg) {
        this.debugModeFlg = debugModeFlg;
    }

    /**
     * デバッグモードフラグを取得する。
     *
     * @return デバッグモードフラグ
     */
    public boolean isDebugModeFlg() {
        return debugModeFlg;
    }

    /**
     * 現在時刻を設定する。
     *
     * @param systemDate 現在時刻
     */
    public void setSystemDate(String systemDate) {
        this.systemDate = systemDate;
    }

    /**
     * 現在時刻を取得する。
     *
     * @return 現在時刻
     */
    public String getSystemDate() {
        return systemDate;
    }

    /**
     * 新着データ有りフラグを設定する。
     */
    public void setBlNewContents(boolean blNewContents) {
        this.blNewContents = blNewContents;
    }

    /**
     * 新着データ有りフラグを取得する。
     *
     * @return 新着データ有りフラグ
     */
    public boolean isBlNewContents() {
        return blNewContents;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 8192 KB is 8,388,608 bytes. The size is set before any other initialisation, so cursor
        // windows created later in this process use the larger limit.
        setCursorWindowSize(8192);
        TicketAPIClient.get().init(this);

        JodaTimeAndroid.init(this);
        // Channels exist from app start, so FcmIntentService can post to the default channel id on
        // Android O and later.
        createDefaultNotificationChannelIfNeeded();
    }

    /**
     * ビーコン情報を設定する。
     *
     * @param beaconList ビーコン情報
     */
    public void setBeaconList(final List<BeaconTable> beaconList) {
        this.beaconList = beaconList;
    }

    /**
     * ビーコン情報を取得する。
     *
     * @return ビーコン情報
     */
    public List<BeaconTable> getBeaconList() {
        return beaconList;
    }

    /**
     * The server date arrives later on the listener callback, not on return. On success it is
     * stored as "yyyy-MM-dd". On failure the previous value, possibly null, is kept.
     */
    public void updateSystemDate() {
        RKZClient.getInstance().getSystemDate(new OnGetSystemDateListener() {
            @Override
            public void onGetSystemDateListener(Calendar calendar, RKZResponseStatus rkzResponseStatus) {
                if (rkzResponseStatus.isSuccess()) {
                    setSystemDate(CalendarUtil.parseCalToStr(calendar, "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * カーソルウィンドウのサイズを設定する
     *
     * @param sizeKb サイズ(KB)
     */
    private static void setCursorWindowSize(int sizeKb) {
        final String TAG = Musenavi.class.getSimpleName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Reads and writes a private static field of CursorWindow by reflection. Any
                // failure, such as a missing field or denied access, is caught and logged, and the
                // platform default size stays in effect.
                Field field = Class.forName("android.database.CursorWindow").getDeclaredField("sCursorWindowSize");
                field.setAccessible(true);
                // The old value is read only so the log line can show before and after sizes.
                int old = field.getInt(null);
                field.setInt(null, sizeKb * 1024);
                Log.d(TAG, "sCursorWindowSize:" + old + "/" + field.getInt(null));
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Multidex対応
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Secondary dex files must be installed here, before onCreate, so classes packed outside
        // the main dex can load during startup.
        MultiDex.install(this);
    }

    /**
     * 通知チャンネル（Android O 以降）
     */
    private void createDefaultNotificationChannelIfNeeded() {
        // Android O 未満で何もしない
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The push channel is skipped when the boolean resource disables push. The playback
        // channel below is created regardless.
        if (!getResources().getBoolean(R.bool.is_push_notification_disabled)) {
            // プッシュ通知用チャンネル
            NotificationChannel channel = new NotificationChannel(getString(R.string.default_channel_id),
                    getString(R.string.default_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            // Calling createNotificationChannel again with an existing id does not duplicate the
            // channel, so running this on every launch is fine.
            manager.createNotificationChannel(channel);
        }

        // プレイバック用チャンネル
        NotificationChannel channel = new NotificationChannel(getString(R.string.playback_channel_id),
                getString(R.string.playback_channel_name),
                NotificationManager.IMPORTANCE_LOW);
        // Low importance and no badge keep the playback notification quiet.
        channel.setShowBadge(false);
        manager.createNotificationChannel(channel);
    }
}
