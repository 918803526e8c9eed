/*
 * Runs continuous speech recognition for as long as the service lives and turns recognized phrases
 * into app commands. onCreate loads the first facility row, saves and then mutes the music volume,
 * and starts a recognizer; onDestroy tears the recognizer down and restores the volume. Each
 * session joins the returned candidates into one string and looks it up as a voice command, and
 * only the first match in a session runs. Every final result or error destroys the recognizer and
 * starts a new one. Command "0001" opens an exhibit and "0002" stops the sound service, and both
 * send a contact record.
 */
package jp.co.quarenia.musenavi.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.client.RKZClient;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.listener.OnAddContactListener;
import jp.co.quarenia.android.baasatrakuza.model.Contact;
import jp.co.quarenia.musenavi.activity.MainActivity;
import jp.co.quarenia.musenavi.activity.WorksDetailActivity;
import jp.co.quarenia.musenavi.dao.ExhibitDAO;
import jp.co.quarenia.musenavi.dao.FacilityDAO;
import jp.co.quarenia.musenavi.dao.PlayedExhibitDAO;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.fragment.WorksGoogleMapFragment;
import jp.co.quarenia.musenavi.util.PreferenceUtil;
import jp.co.quarenia.musenavi.util.ServiceUtil;
import jp.co.quarenia.musenavi.util.VoiceCommandUtil;

/* ****************************************************************************
  音声認識処理を行うサービス
 ****************************************************************************** */
public class ListeningService extends Service {

    /**
     * Music volume saved before muting, put back in onDestroy.
     */
    private int mStreamVolume = 0;
    /**
     * Recreated on every restart; null between stopListening and the next startListening.
     */
    private SpeechRecognizer sr;
    private AudioManager mAudioManager;
    /**
     * First facility row; its map flag decides whether played exhibits are recorded.
     */
    private FacilityTable facilityTable;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        // 施設情報取得
        facilityTable = FacilityDAO.selectAll(getApplicationContext()).get(0);

        mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 消音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        startListening();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recognition is started from onCreate, so later start requests only ask for redelivery.
        return START_REDELIVER_INTENT;
    }

    public void onDestroy() {
        stopListening();
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolume, 0);
    }

    /* ----------------------------------------------------------
     音声認識の開始
     ---------------------------------------------------------- */
    protected void startListening() {
        try {
            // The recognizer and its listener are created together and reused until stopListening
            // nulls them.
            if (sr == null) {
                sr = SpeechRecognizer.createSpeechRecognizer(this);

                // Unavailability is only logged; setup still goes ahead, and any failure lands in
                // the catch below.
                if (!SpeechRecognizer.isRecognitionAvailable(getApplicationContext())) {
                    Log.e("ListeningService", "音声認識が使えません");
                }
                sr.setRecognitionListener(new listener());
            }
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
            // The language tag follows the app's configured locale, e.g. ja-JP; before Lollipop
            // the same form is built by hand from language and country.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? getApplicationContext().getResources().getConfiguration().locale.toLanguageTag() : String.format(Locale.ENGLISH, "%s-%s", getApplicationContext().getResources().getConfiguration().locale.getLanguage().toLowerCase(), getApplicationContext().getResources().getConfiguration().locale.getCountry().toUpperCase()));
            // The listener joins all candidates into one string, so a command word in any of them
            // can match.
            intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);                          // 返ってくる文字列を3つのみにする
            intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);                   // 認識途中の結果もほしい

            // 無音が続いた時の認識停止時間を設定
            int waitTime = 60000;
            // These keys are passed as plain strings; 60000 ms asks for a minute of silence before
            // the session counts as complete.
            intent.putExtra("android.speech.extras.SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS", waitTime);
            intent.putExtra("android.speech.extras.SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS", waitTime);
            // Partial and final results arrive on the listener below.
            sr.startListening(intent);
        } catch (Exception e) {
            Log.e("ListeningService", "音声認識の開始中にエラーが発生しました。", e);
        }
    }

    /* ----------------------------------------------------------
     音声認識を停止する
     ---------------------------------------------------------- */
    protected void stopListening() {
        // Nulling the field makes the next startListening build a fresh recognizer with a new
        // listener, whose findCommand starts out false.
        if (sr != null) sr.destroy();
        sr = null;
    }

    /* ----------------------------------------------------------
     音声認識処理の再開
     ---------------------------------------------------------- */
    public void restartListeningService() {
        // Called after every final result and every error, so listening continues as long as the
        // service runs.
        stopListening();
        startListening();
    }

    /* **********************************************************************************************************************************************
     音声認識処理リスナクラス
    ********************************************************************************************************************************************** */
    class listener implements RecognitionListener {

        /* --------------------------------------------------
         コマンドを見つけたらtrueにする
         * 検索中にフラグを用いてロックをする
        -------------------------------------------------- */
        private boolean findCommand = false;

        /* ----------------------------------------------------------
         onReadyForSpeech(音声認識開始時に実行される)
        ---------------------------------------------------------- */
        public void onReadyForSpeech(Bundle params) {
            // Each new session may fire one command again.
            findCommand = false;
        }

        /* ----------------------------------------------------------
         onBeginningOfSpeech(話し始めに実行される)
        ---------------------------------------------------------- */
        public void onBeginningOfSpeech() {
        }

        /* ----------------------------------------------------------
         onBufferReceived(ByteArrayを受け取った時に実行される)
        ---------------------------------------------------------- */
        public void onBufferReceived(byte[] buffer) {
        }

        public void onEndOfSpeech() {
        }

        /* ----------------------------------------------------------
         onRmsChanged(ByteArrayの音量が変化した時に実行される)
        ---------------------------------------------------------- */
        public void onRmsChanged(float rmsdB) {
        }

        /* ----------------------------------------------------------
         音声認識の途中結果を受け取った時に実行
        ---------------------------------------------------------- */
        public void onPartialResults(Bundle results) {

            // 音声の認識結果を出力
            ArrayList<String> voice = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            // Candidates are concatenated without separators, e.g. "play one" and "play won"
            // become "play oneplay won", and that whole string is matched.
            String str = "";
            for (int i = 0; i < voice.size(); i++) {
                str += voice.get(i);
            }
            Log.i("ListeningService", str);

            // findCommand is checked outside the lock and again inside it, so only the first match
            // of a session runs a command, even when partial and final results both contain it.
            if (!findCommand && str.length() > 0) {
                synchronized (this) {
                    if (!findCommand) {
                        VoiceCommandTable commandTable = VoiceCommandUtil.getVoiceCommand(getApplicationContext(), str);
                        if (commandTable != null) {
                            findCommand = true;
                            command(commandTable);
                        }
                    }
                }
            }
        }

        /* ----------------------------------------------------------
         onResults(音声認識の終了時に実行される)
        ---------------------------------------------------------- */
        public void onResults(Bundle results){

            // Exceptions are logged and swallowed so that the restart below always runs.
            try {
                ArrayList<String> voice = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                String str = "";
                for (int i = 0; i < voice.size(); i++) {
                    str += voice.get(i);
                }
                Log.i("ListeningService", str);

                if (!findCommand && str.length() > 0) {
                    synchronized (this) {
                        if (!findCommand) {
                            VoiceCommandTable commandTable = VoiceCommandUtil.getVoiceCommand(getApplicationContext(), str);
                            if (commandTable != null) {
                                findCommand = true;
                                command(commandTable);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("ListeningService", "onResults", e);
            }
            // A new recognizer each round keeps listening continuous, and findCommand resets once
            // the next session is ready.
            restartListeningService();
        }

        /* ----------------------------------------------------------
         onError(エラー発生時に実行される)
        ---------------------------------------------------------- */
        public void onError(int error) {
            // Codes without a case leave errName empty, so an empty line is logged for them.
            String errName = "";
            switch (error) {
                case android.speech.SpeechRecognizer.ERROR_AUDIO:
                    errName = "ERROR_AUDIO";
                    break;
                case android.speech.SpeechRecognizer.ERROR_CLIENT:
                    errName = "ERROR_CLIENT";
                    break;
                case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                    errName = "ERROR_INSUFFICIENT_PERMISSIONS";
                    break;
                case android.speech.SpeechRecognizer.ERROR_NETWORK:
                    errName = "ERROR_NETWORK";
                    break;
                case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                    errName = "ERROR_NETWORK_TIMEOUT";
                    break;
                case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                    errName = "ERROR_NO_MATCH";
                    break;
                case android.speech.SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                    errName = "ERROR_RECOGNIZER_BUSY";
                    break;
                case android.speech.SpeechRecognizer.ERROR_SERVER:
                    errName = "ERROR_SERVER";
                    break;
                case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                    errName = "ERROR_SPEECH_TIMEOUT";
                    break;
                default:
                    break;
            }
            Log.e("ListeningService", errName);

            // Every error, including no match and speech timeout, restarts recognition.
            restartListeningService();
        }

        @Override
        public void onEvent(int eventType, Bundle params) {

        }
    }

    /* -----------------------( コマンドごとの処理は以下に続く ) ------------------------------------ */

    /* ----------------------------------------------------------
 コマンド実行処理
---------------------------------------------------------- */
    private void command(VoiceCommandTable commandTable) {

        if (commandTable == null) return;

        // Command codes are compared as strings; any other code is ignored.
        if ("0001".equals(commandTable.getCommand())) {
            playCommand(commandTable);
        } else if ("0002".equals(commandTable.getCommand())) {
            stopCommand(commandTable);
        }
    }

    /* ----------------------------------------------------------
 再生コマンド
---------------------------------------------------------- */
    private void playCommand(VoiceCommandTable commandTable) {

        // The command's additional info is used as the exhibit code; an unknown code ends the
        // command here.
        ExhibitTable exhibitTable = ExhibitDAO.selectByCode(getApplicationContext(), commandTable.getAddition_info());
        if (exhibitTable == null) return;

        // A null flag counts as off; only the value 1 records the exhibit as played, with its code
        // as both key and exhibit.
        if (facilityTable.getExhibit_google_map_flg() != null && facilityTable.getExhibit_google_map_flg() == 1) {
            PlayedExhibitTable playedExhibitTable = new PlayedExhibitTable();
            playedExhibitTable.setCode(exhibitTable.getCode());
            playedExhibitTable.setExhibit(exhibitTable.getCode());

            // 更新
            PlayedExhibitDAO.insertOrUpdate(getApplicationContext(), playedExhibitTable);
        }

        // The contact record is sent with a listener that does nothing, so its outcome is never
        // checked.
        Contact contact = new Contact();
        contact.setContactMethodClassCd("0009");
        contact.setContactClassCd("0073");
        contact.setRemarks(exhibitTable.getName(getApplicationContext()));

        RKZClient.getInstance().addContact(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contact, new OnAddContactListener() {
            @Override
            public void onAddContact(RKZResponseStatus rkzResponseStatus) {
            }
        });

        // Screens open only while MainActivity has a live instance; otherwise the play is recorded
        // but nothing is shown.
        MainActivity instance = MainActivity.getInstance();
        if (instance != null) {

            // 資料詳細画面を表示する
            Intent intent = new Intent(getApplicationContext(), WorksDetailActivity.class);
            // The exhibit and the auto-play flag go through static fields rather than intent
            // extras, and they are set before the activity starts.
            WorksDetailActivity.setExhibitTable(exhibitTable);
            WorksDetailActivity.audioAutoPlayFlg = true;
            // Starting from an activity means the intent needs no new-task flag.
            MainActivity.getInstance().startActivity(intent);

            // A map fragment that is currently active is also told to auto-play the exhibit.
            WorksGoogleMapFragment workMapFragment = instance.getActiveWorksGoogleMapFragment();
            if (workMapFragment != null) {
                workMapFragment.onAutoPlay(exhibitTable);
            }
        }
    }

    /* ----------------------------------------------------------
     停止コマンド
    ---------------------------------------------------------- */
    private void stopCommand(VoiceCommandTable commandTable) {

        // The command acts only while the sound service is running; otherwise nothing happens, not
        // even the contact record.
        if (ServiceUtil.checkServiceRunning(getApplicationContext(), SoundService.class)) {
            Contact contact = new Contact();
            contact.setContactMethodClassCd("0009");
            contact.setContactClassCd("0074");

            RKZClient.getInstance().addContact(PreferenceUtil.getRegistUserAccessToken(getApplicationContext()), contact, new OnAddContactListener() {
                @Override
                public void onAddContact(RKZResponseStatus rkzResponseStatus) {
                }
            });

            // サービスを停止
            Intent serviceIntent = new Intent(getApplicationContext(), SoundService.class);
            getApplicationContext().stopService(serviceIntent);

            //現在、資料画面が開いている場合は閉じる
            if (WorksDetailActivity.getInstance() != null) {
                // An open detail screen is closed along with the sound.
                WorksDetailActivity.getInstance().finish();
            }
        }
    }
}
