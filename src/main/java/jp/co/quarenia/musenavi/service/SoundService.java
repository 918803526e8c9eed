/*
 * Plays one audio file through a single static MediaPlayer and keeps a seek bar, a play icon, a
 * time label and a scrolling text view in step with it. Screens hand their views in through the
 * static setters before starting the service, and onStartCommand stops at once unless the seek bar
 * and play icon are set. Each start command builds the player from tempMp3 when none exists or
 * when the theater-mode extra asks for a rebuild, then pauses or starts it according to the pause
 * extra. While playing, a handler re-posts a progress update every 100 ms. Completion resets the
 * icon and position, and onDestroy restores normal audio routing and clears the shared state.
 */
package jp.co.quarenia.musenavi.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.FontAwesomeText;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.listener.SoundEndListener;
import jp.co.quarenia.musenavi.util.Const;
import jp.co.quarenia.musenavi.view.ScrollTextView;

/**
 * 音声処理Service
 *
 */
public class SoundService extends BaseSoundService {

    /**
     * Shared by the service and the listeners; null when no file is prepared, set back to null
     * after a failed load and in onDestroy.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Duration in milliseconds of the prepared file, used as the seek bar maximum and as the
     * divisor for scroll fractions; reset to 0 on destroy.
     */
    public static int fileLength;
    /**
     * Source read by setSoundFile, so it must be assigned before the service is started; cleared
     * in onDestroy.
     */
    public static File tempMp3;
    private static SeekBar mSeekBar;
    private static Handler seekHandler = new Handler();
    private static FontAwesomeText mPlayIcon;
    /**
     * Set on completion and cleared by startSound, so startSound can tell a replay after the end
     * from a resume after a pause and, for a replay, reset the seek bar and restart the scroll
     * from the start.
     */
    private static boolean completeFlg = false;
    /**
     * Read from the start intent on each command; when true the next command rebuilds the player,
     * and completion leaves the position and seek bar as they are.
     */
    private static boolean isTheaterMode = false;
    /**
     * Formats a millisecond position as minutes and seconds for the time label.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
    private static TextView mCurrentPlayTime;
    private static ScrollTextView mScrollTextView;
    private static SoundEndListener soundEndListener;
    /**
     * Scroll offset read back from the scroll text view each time playback pauses; public so other
     * classes can read it.
     */
    public static int pausedScrollPosition = 0;

    public static void setMCurrentPlayTime(TextView currentPlayTime) {
        mCurrentPlayTime = currentPlayTime;
    }

    public static void setMScrollTextView(ScrollTextView scrollTextView) {
        mScrollTextView = scrollTextView;
    }

    public static SoundEndListener getSoundEndListener() {
        return soundEndListener;
    }

    public static void setSoundEndListener(SoundEndListener soundEndListener) {
        SoundService.soundEndListener = soundEndListener;
    }

    /**
     * A seek bar attached while a player exists gets its range and position from the player and
     * its listener at once, so a recreated screen shows the current progress.
     */
    public static void setSeekBar(SeekBar seekPlay) {
        mSeekBar = seekPlay;
        if (mediaPlayer != null) {
            seekPlay.setMax(fileLength);
            mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            setSeekBarListner();
        }
    }

    /**
     * Re-registers the completion listener when a player exists so that completion updates this
     * new icon.
     */
    public static void setPlayIcon(FontAwesomeText play_icon) {
        mPlayIcon = play_icon;
        if (mediaPlayer != null) {
            setPlayIconListner();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without both views the service has nothing to drive, so it stops itself; the returned
        // mode asks the system to redeliver the intent if the process is killed.
        if (mSeekBar == null || mPlayIcon == null) {
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        // フルスクリーンからのモード変更フラグを取得
        isTheaterMode = intent.getBooleanExtra(Const.EXTRA_KEY_THEATER_MODE_FLG, false);

        // 音源ファイルを設定
        if (mediaPlayer == null) {
            // MediaPlayerがない場合
            // MediaPlayerを生成
            setSoundFile();
            // setSoundFile leaves the player null when opening or preparing the file throws an
            // IOException.
            if (mediaPlayer == null) {
                stopSelf();
                return START_REDELIVER_INTENT;
            }
            fileLength = mediaPlayer.getDuration();
            // The new player starts at the seek bar's current position, so playback resumes where
            // the bar shows.
            mediaPlayer.seekTo(mSeekBar.getProgress());
        } else if (isTheaterMode) {
            // MediaPlayerを再生成する
            mediaPlayer.release();

            // Theater mode rebuilds the player even when one exists, so the audio routing and data
            // source are applied again.
            setSoundFile();
            if (mediaPlayer == null) {
                stopSelf();
                return START_REDELIVER_INTENT;
            }
            fileLength = mediaPlayer.getDuration();
            mediaPlayer.seekTo(mSeekBar.getProgress());
        }
        // SeekBarのリスナー設定
        setSeekBarListner();

        // 再生・停止処理
        boolean isPause = intent.getBooleanExtra(Const.EXTRA_KEY_PAUSE_FLG, false);
        if (isPause) {
            pauseSound();
        } else {
            startSound();
            // 再生時のみフォアグラウンドで実行
            ExhibitTable exhibitTable = WorksDetailActivity.getExhibitTable();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, WorksDetailActivity.class), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // Passes the current exhibit's name, or null when there is none, together with an
            // intent that opens the works detail screen.
            startForeground(exhibitTable == null ? null : exhibitTable.getName(this), pendingIntent);
        }

        // SeekBar等更新用Runable処理
        seekUpdation();

        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * SoundMode設定、音源ファイル設定、再生完了リスナー設定
     */
    private void setSoundFile() {
        // Creates the player, routes audio according to the earpiece resource flag, waits, then
        // opens tempMp3 and prepares it; on an IOException the player is released and the field
        // nulled so callers can detect the failure.
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.reset();

            // イヤホン使用設定を読み込む
            boolean isEnableEarpiecePlayback = getResources().getBoolean(R.bool.enable_earpiece_playback);
            Log.d("test", "isEnableEarpiecePlayback=" + isEnableEarpiecePlayback);
            // イヤホンor通常再生を設定
            if (isEnableEarpiecePlayback) {
                // ストリームモード設定(音声コールorボイスコール)
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                // オーディオASCMode設定（通話）
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                // ターミナルスピーカ：OFF
                audioManager.setSpeakerphoneOn(false);
                // Bluetooth設定
                audioManager.startBluetoothSco();
                // Both branches start Bluetooth SCO; onDestroy is where it is stopped again.
                audioManager.setBluetoothScoOn(true);
            } else {
                // ストリームモード設定（メディア再生または広告音声）
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // オーディオASCMode設定（通常モード）
                audioManager.setMode(AudioManager.MODE_NORMAL);
                // ターミナルスピーカ：ON
                audioManager.setSpeakerphoneOn(true);
                // Bluetooth設定
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }

            // 音声設定後に少し待機する
            try {
                // Blocks the calling thread for 500 ms; an interrupt only cuts the wait short.
                Thread.sleep(500);
            } catch (Exception e) {
            }
            // 現在再生中の音源ファイルを指定
            FileInputStream fIS = new FileInputStream(tempMp3);
            FileDescriptor fD = fIS.getFD();
            // データソース設定
            mediaPlayer.setDataSource(fD);
            // prepare blocks until the file is ready, so getDuration is valid as soon as
            // setSoundFile returns.
            mediaPlayer.prepare();

            // 再生完了リスナー設定
            setPlayIconListner();
        } catch (IOException e) {
            Log.e("SoundService", "setSoundFile failed", e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 再生
     */
    private void startSound() {
        // Acts only when not already playing. Position 0 means a fresh start; otherwise the scroll
        // view gets the played fraction, e.g. 30000 of 120000 ms gives 0.25, and then restarts
        // from the beginning after a completion or resumes from that fraction.
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (mScrollTextView != null) {
                if (mediaPlayer.getCurrentPosition() == 0) {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.startScroll();
                } else {
                    mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                    mScrollTextView.updateMXPaused((float) (1.0 * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()));
                    if (completeFlg) {
                        mSeekBar.setProgress(0);
                        mScrollTextView.startScroll();
                    } else {
                        mScrollTextView.restartScroll();
                    }
                }
            }
        }
        // Cleared even when the player was already playing, so a later start is treated as a
        // resume.
        completeFlg = false;
    }

    /**
     * 停止
     */
    private void pauseSound() {
        // Only a playing player is paused; the played fraction goes to the scroll view and its
        // paused offset is kept in pausedScrollPosition before the scroll freezes.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (mScrollTextView != null) {
                mScrollTextView.setRndDuration(mediaPlayer.getDuration());
                mScrollTextView.updateMXPaused((float) (1.0 * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration()));
                pausedScrollPosition = mScrollTextView.getMXPaused();
                mScrollTextView.pauseScroll(true);
            }
        }
    }

    /**
     * SeekBarを更新する
     */
    public void seekUpdation() {
        // Pushes the position to the seek bar and time label and re-posts itself after 100 ms
        // through run, so the loop lasts only while playing and ends by itself once paused or
        // completed; a null player stops the service, and any exception is swallowed.
        try {
            if (mediaPlayer != null && mSeekBar != null) {
                if (mediaPlayer.isPlaying()) {
                    // 現在再生中の場合に実行
                    mSeekBar.setProgress(mediaPlayer.getCurrentPosition());
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                    // 繰り返し実行
                    seekHandler.postDelayed(run, 100);
                    mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                }
            } else if (mediaPlayer == null) {
                // MediaPlayerがnullの場合は処理を終了
                stopSelf();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posted by seekUpdation to re-enter itself on the handler.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * SeekBarのリスナー設定
     */
    public static void setSeekBarListner() {
        // Replaces any listener on the current seek bar; mSeekBar must be set before this is
        // called.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags move playback; progress set by the update loop is ignored here.
                if (fromUser) {
                    if (mediaPlayer != null) {   // MediaPlayer解放済みの場合は何もしない
                        mediaPlayer.seekTo(progress);
                        mSeekBar.setProgress(progress);
                        mCurrentPlayTime.setText(sdf.format(mediaPlayer.getCurrentPosition()));
                    }
                    if (mScrollTextView != null) {
                        // The scroll fraction uses fileLength, e.g. dragging to 60000 of 120000 ms
                        // gives 0.5; while playing the scroll restarts from there, otherwise the
                        // scroll view jumps to the paused offset, clamped at 0.
                        mScrollTextView.updateMXPaused((float) (1.0 * progress / fileLength));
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
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When the drag ends while paused, the position is stored in
                // WorksDetailActivity.pauseTime.
                if (mediaPlayer != null) {    // MediaPlayer解放済みの場合は何もしない
                    if (!mediaPlayer.isPlaying()) {
                        WorksDetailActivity.pauseTime = mediaPlayer.getCurrentPosition();
                    }
                }
            }
        });
    }

    /**
     * 再生完了時のListenerを設定する。
     * 再生アイコンを変更し、再生位置を先頭に戻す。
     */
    public static void setPlayIconListner() {
        // Requires a non-null player. On completion it notifies the listener, sets completeFlg so
        // the next start counts as a replay, shows the play icon and clears the activity's play
        // flag; outside theater mode it also rewinds the player, fills the seek bar to its maximum
        // and scrolls the text fully right.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 再生終了を通知
                if (soundEndListener != null) {
                    soundEndListener.soundEnd();
                }

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                completeFlg = true;
                mPlayIcon.setIcon("fa-play");
                WorksDetailActivity.key_play_flg = false;
                if (!isTheaterMode) {
                    mediaPlayer.seekTo(0);
                    mSeekBar.setProgress(fileLength);
                    if (mScrollTextView != null) {
                        mScrollTextView.pauseScroll(false);
                        mScrollTextView.getHorizontalScrollView().fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    }
                }
            }
        });
    }

    /**
     * 再生終了時
     */
    @Override
    public void onDestroy() {
        // 通常モード音声モード切替
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // オーディオASCMode設定（通常モード）
        audioManager.setMode(AudioManager.MODE_NORMAL);
        // ターミナルスピーカ：ON
        audioManager.setSpeakerphoneOn(true);
        // Bluetooth設定
        audioManager.setBluetoothScoOn(false);
        // Routing goes back to normal speaker output whichever branch setSoundFile took.
        audioManager.stopBluetoothSco();

        // Pausing first stores the scroll offset before the player is released.
        if (mediaPlayer != null) {
            pauseSound();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // With the views and file cleared, the next start command stops at once until the views
        // are set again.
        mSeekBar = null;
        mPlayIcon = null;
        fileLength = 0;
        tempMp3 = null;

        super.onDestroy();
    }

}
