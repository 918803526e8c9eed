/*
 * Plays one audio file in a foreground service and keeps the screen's seek bar, play icon and
 * scrolling text in step with it. All state is static: the screen sets audioFile and hands in its
 * views through the setters, then starts the service with an intent whose pause flag picks play or
 * pause. The first start builds and prepares the player, and later starts reuse it. A one-second
 * handler loop copies the position into the seek bar while playing, completion rewinds and resets
 * the icon, and onDestroy releases the player and clears every static field.
 */
package jp.co.quarenia.musenavi.service;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.SeekBar;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.fragment.TopFragment;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/* *****************************************************************
 音声再生サービスクラス
*************************************************************** */
public class FacilitySoundService extends BaseSoundService {

    /**
     * Shared with the screen; it is null until the first start prepares a file, and null again
     * after a failed prepare or onDestroy.
     */
    public static MediaPlayer mediaPlayer;

    /**
     * Must be set by the caller before the first start, since setSoundFile opens it with a
     * FileInputStream.
     */
    public static File audioFile;

    /**
     * Max and progress are in milliseconds, the same unit as the player's position, so values pass
     * between them unconverted.
     */
    private static SeekBar mSeekBar;

    /**
     * Duration in milliseconds, read once after prepare; it is the seek bar max and the divisor
     * for scroll fractions, and onDestroy resets it to 0.
     */
    public static int fileLength;

    private static FontAwesomeText mPlayIcon;

    /**
     * Created when the class loads, on that thread's looper; it only runs the one-second seek bar
     * refresh.
     */
    private static Handler seekHandler = new Handler();

    // SCROLLTEXT用
    private static ScrollTextView mScrollTextView;

    public static void setMScrollTextView(ScrollTextView scrollTextView) {
        mScrollTextView = scrollTextView;
    }

    /* -----------------------------------------------------------------
     setSeekBar(Seekbarを設定する)
    ----------------------------------------------------------------- */
    public static void setSeekBar(SeekBar seekBar) {
        // SeekBarを設定する
        mSeekBar = seekBar;
        // MediaPlayerが存在する場合
        if (mediaPlayer != null) {
            // SeekBarを設定する
            mSeekBar.setMax(fileLength);
            // Restores the current position when a new seek bar attaches while a player already
            // exists.
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            // シークバーの設定
            setSeekBarListner();
        }
    }

    /* -----------------------------------------------------------------
     setPlayIcon(再生・停止アイコンをセットする)
    ----------------------------------------------------------------- */
    public static void setPlayIcon(FontAwesomeText playIcon) {
        // 再生・停止アイコンを設定
        mPlayIcon = playIcon;
        // MediaPlayerが存在する場合
        if (mediaPlayer != null) {
            // 再生アイコンの設定
            setPlayIconListner();
        }
    }

    /* -----------------------------------------------------------------
     onCreate
    ----------------------------------------------------------------- */
    public void onCreate() {
        super.onCreate();
    }

    /* -----------------------------------------------------------------
     onBind
    ----------------------------------------------------------------- */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /* -----------------------------------------------------------------
     onStartCommand(Intent他、引数からのコマンドを実行する)
    ----------------------------------------------------------------- */
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Without a seek bar and an icon there is nothing to keep in step, so the service stops
        // itself at once.
        if (mSeekBar == null || mPlayIcon == null) {
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        if (mediaPlayer == null) {
            // 音声プレイヤタを設定
            setSoundFile();
            // setSoundFile leaves mediaPlayer null when the file cannot be opened or prepared.
            if (mediaPlayer == null) {
                stopSelf();
                return START_REDELIVER_INTENT;
            }
            // 音声データの長さを取得する
            fileLength = mediaPlayer.getDuration();
            // Playback begins wherever the seek bar already stands, so a position chosen before
            // the first play is kept.
            mediaPlayer.seekTo(mSeekBar.getProgress());
        }

        // Binding on each start keeps the listener on whichever seek bar is current.
        setSeekBarListner();

        // 一時停止フラグを取得
        boolean isPause = intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false);
        // A missing extra counts as false, so an intent without it means play.
        if (isPause) {
            pauseSound();
        } else {
            startSound();
            Intent activityIntent = new Intent(this, MainActivity.class);
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification brings back MainActivity; FLAG_ACTIVITY_CLEAR_TOP drops
            // activities above an existing instance, and recent Android versions require the
            // pending intent to state its mutability.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Only the play path promotes the service; a pause leaves the notification as it was.
            startForeground(getString(R.string.main_tab_top), contentIntent);
        }

        // Kicks off the refresh loop, which reschedules itself only while the player is playing.
        seekUpdation();

        // If the process is killed, the last intent is redelivered and its play or pause request
        // repeats.
        return START_REDELIVER_INTENT;
    }

    /* -----------------------------------------------------------------
     setSoundFile(プレイヤを設定する)
    ----------------------------------------------------------------- */
    private void setSoundFile() {
        try {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();
            // A boolean resource picks the route: the call stream with speakerphone off plays
            // through the earpiece, otherwise the music stream plays with speakerphone on.
            boolean isEnableEarpiecePlayback = getResources().getBoolean(R.bool.enable_earpiece_playback);
            Log.d("test", "isEnableEarpiecePlayback=" + isEnableEarpiecePlayback);
            if (isEnableEarpiecePlayback) {
                // 受話器
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                am.setMode(AudioManager.MODE_IN_CALL);
                am.setSpeakerphoneOn(false);
                // Both branches start Bluetooth SCO; onDestroy stops it and puts the mode back to
                // normal.
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
            } else {
                // 端末のデフォルトのスピーカ
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                am.setMode(AudioManager.MODE_NORMAL);
                am.setSpeakerphoneOn(true);
                am.startBluetoothSco();
                am.setBluetoothScoOn(true);
            }

            FileInputStream inputStream = null;

            inputStream = new FileInputStream(audioFile);
            // prepare() blocks until the file is ready, so onStartCommand can read the duration as
            // soon as this method returns; the completion listener is bound after that.
            mediaPlayer.setDataSource(inputStream.getFD());

            // mp3を再生準備
            mediaPlayer.prepare();

            // 再生アイコン設定
            setPlayIconListner();

        } catch (IOException ex) {
            // The half-built player is released and nulled, which onStartCommand treats as the
            // signal to stop.
            Log.e("FacilitySoundService", "setSoundFile failed", ex);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /* -----------------------------------------------------------------
     音楽を再生する
    ----------------------------------------------------------------- */
    private void startSound() {
        // Nothing happens if the player is already playing, so a repeated play request does not
        // restart the text scroll.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();

            // SCROLLTEXT
            if (mScrollTextView != null) {
                // Position 0 means a fresh start, so the text scrolls from its beginning;
                // otherwise the paused offset becomes position over duration, e.g. 30000 of 120000
                // ms gives 0.25, and scrolling resumes from there.
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();
                } else {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.updateMXPaused((float) (mediaPlayer.getCurrentPosition() * 1.0 / mediaPlayer.getDuration()));
                    mScrollTextView.restartScroll();
                }
            }
        }
    }

    /* -----------------------------------------------------------------
     音楽を一時停止する
    ----------------------------------------------------------------- */
    private void pauseSound() {
        // 音楽再生中の場合のみ
        if (mediaPlayer.isPlaying()) {
            // 停止する
            mediaPlayer.pause();

            // SCROLLTEXT
            if (mScrollTextView != null) {
                // Passes true here, while the completion handler passes false.
                mScrollTextView.pauseScroll(true);
            }
        }
    }

    /* -----------------------------------------------------------------
     seekUpdation(シークバーの再描画)
    ----------------------------------------------------------------- */
    public void seekUpdation() {
        // Once the player is gone, both the refresh loop and the service end.
        if (mediaPlayer == null) {
            stopSelf();
            return;
        }
        // Posts the next tick only while playing, so a pause or completion ends the loop without
        // removing callbacks.
        if (mediaPlayer != null && mSeekBar != null && mediaPlayer.isPlaying()) {
            // 現在位置を取得
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());

            // 指定時間後に再描画(1000ミリ秒)
            seekHandler.postDelayed(run, 1000);
        }
    }

    /* -----------------------------------------------------------------
     seekUpdation実行用リスナ
    ----------------------------------------------------------------- */
    Runnable run = new Runnable() {
        // Each tick calls seekUpdation, which decides whether to post the next one.
        public void run() {
            seekUpdation();
        }
    };


    /* -----------------------------------------------------------------
     setSeekBarListner(SeekBarのリスナ)
    ----------------------------------------------------------------- */
    public static void setSeekBarListner() {

        // mSeekBar must be set before this call; the new listener replaces any earlier one.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set by code, such as the refresh loop's, is ignored, so it never seeks
                // the player onto its own position.
                if (fromUser) {
                    if (mediaPlayer != null) {
                        // ユーザの操作による入力のみ再生開始時間を画面のSeekBarに設定する
                        mediaPlayer.seekTo(progress);
                        mSeekBar.setProgress(progress);
                    }

                    // SCROLLTEXT(移動先コマの座標を起点にスクロールさせる)
                    if (mScrollTextView != null) {
                        // The fraction is progress over duration, e.g. 60000 of 120000 ms gives
                        // 0.5; playing text restarts its scroll from there, while paused text is
                        // only moved, with negative offsets clamped to 0.
                        mScrollTextView.updateMXPaused((float) (progress * 1.0 / fileLength));
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                            mScrollTextView.restartScroll();
                        } else {
                            mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /* -----------------------------------------------------------------
     updateScrollText(SeekBarがクリックされたらScrollViewのスクルールバーを移動させる)
    ----------------------------------------------------------------- */
    public static void updateScrollText() {

        // SCROLLTEXT(移動先コマの座標を起点にスクロールさせる)
        if (mScrollTextView != null) {
            // Repositions the text exactly as the seek bar listener does, but from the current
            // progress; mSeekBar must be set.
            mScrollTextView.updateMXPaused((float) (mSeekBar.getProgress() * 1.0 / fileLength));
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                mScrollTextView.restartScroll();
            } else {
                mScrollTextView.getHorizontalScrollView().scrollTo(mScrollTextView.getMXPaused() < 0 ? 0 : mScrollTextView.getMXPaused(), 0);
            }
        }
    }

    /* -----------------------------------------------------------------
     setPlayIconListner()
    ----------------------------------------------------------------- */
    public static void setPlayIconListner() {

        // mediaPlayer must be non-null; this runs after prepare and again whenever a new icon is
        // attached.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The player is rewound to 0 while the seek bar stays at its end and the text is
                // scrolled fully right, so the next play takes startSound's position-0 branch and
                // scrolls from the start.
                mediaPlayer.pause();
                // 再生位置を最初に戻す
                mediaPlayer.seekTo(0);
                mSeekBar.setProgress(fileLength);
                if (mScrollTextView != null) {
                    mScrollTextView.pauseScroll(false);
                    mScrollTextView.getHorizontalScrollView().fullScroll(ScrollView.FOCUS_RIGHT);
                }

                mPlayIcon.setIcon("fa-play");
                // Clears the fragment's shared play flag so it matches the play icon just shown.
                TopFragment.key_play_flg = false;
            }
        });
    }

    /* -----------------------------------------------------------------
     onDestroy
    ----------------------------------------------------------------- */
    public void onDestroy() {
        // Audio routing goes back to normal mode with Bluetooth SCO stopped, whichever route
        // setSoundFile chose.
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        am.setMode(AudioManager.MODE_NORMAL);
        am.setSpeakerphoneOn(true);
        am.setBluetoothScoOn(false);
        am.stopBluetoothSco();
        if (mediaPlayer != null) {
            // 再生中だったら再生を止めます
            pauseSound();

            // リソースの占有を解放します
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // With the views cleared, a later onStartCommand stops at once until the screen hands them
        // in again.
        mSeekBar = null;
        mPlayIcon = null;
        fileLength = 0;
        audioFile = null;
        super.onDestroy();
    }
}
