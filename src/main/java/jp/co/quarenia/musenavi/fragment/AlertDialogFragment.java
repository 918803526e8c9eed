/*
 * A dialog that lists exhibits by name and passes the tapped exhibit to the listener; building it
 * also plays the bundled notification_sound on the voice-call stream with the speakerphone off and
 * vibrates the device once. The media player and the saved audio mode and speaker state are
 * static, so they are shared across instances. onDestroyView stops and releases that player, then
 * restores the saved mode and speaker state. If the dialog goes away without a selection, the
 * listener's onDestroy is called instead.
 */
package jp.co.quarenia.musenavi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.R;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.listener.ExhibitDialogSelectListener;

public class AlertDialogFragment extends DialogFragment {

    /** リスナークラス */
    private ExhibitDialogSelectListener selectListener;
    /** 展示リスト */
    private List<ExhibitTable> exhibitList = new ArrayList<>();
    /**
     ** 展示リストを設定
     *
     * @param exhibitList 展示リスト
     */
    public void setExhibitList(List<ExhibitTable> exhibitList) {
        // Stored as given; set it before the dialog is created, because the item names and the
        // click index both come from this list, and the default empty list shows no items.
        this.exhibitList = exhibitList;
    }
    /**
     * リスナーを設定します
     *
     * @param selectListener リスナー
     */
    public void setSelectListener(ExhibitDialogSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /** 選択フラグ */
    private boolean selectedFlg = false;

    /**
     * Sets a target fragment and request code and attaches an empty arguments bundle; the exhibit
     * list and listener must still be set through the setters.
     */
    public static AlertDialogFragment newInstance(final Fragment target, final int requestCode) {
        final AlertDialogFragment frag = new AlertDialogFragment();
        frag.setTargetFragment(target, requestCode);
        frag.setArguments(new Bundle());
        return frag;
    }

    /** メディアプレイヤー */
    private static MediaPlayer mediaPlayer;
    /** 変更前のオーディオモード */
    private static int previousAudioMode;
    /** 変更前のスピーカー状態 */
    private static boolean previousSpeakerphoneOn;

    /**
     * The dialog title and items are fixed at creation; the sound and vibration run here as well,
     * so they fire each time a dialog is built.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyDialogFragmentStyle);

        List<String> nameList = new ArrayList<>();
        for(ExhibitTable table : exhibitList){
            nameList.add(table.getName(getContext()));
        }
        String[] items = nameList.toArray(new String[nameList.size()]);
        builder.setTitle(getString(R.string.select_exhibit));
        builder.setItems(items, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Marked before the callback so that onDestroyView knows a choice was made and
                // skips the listener's onDestroy.
                selectedFlg = true;
                if (selectListener != null) {
                    // which is the position in items, which were built in the same order as
                    // exhibitList, so it indexes that list directly.
                    selectListener.exhibitDialogSelect(exhibitList.get(which));
                }
            }
        });

        try {
            Uri mediaUri = Uri.parse("android.resource://" + getActivity().getPackageName() + "/raw/notification_sound");
            // Only when no player exists yet is the current audio mode and speaker state captured
            // and call mode set; a later dialog reuses the player and keeps the state saved by the
            // first.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                previousAudioMode = audioManager.getMode();
                previousSpeakerphoneOn = audioManager.isSpeakerphoneOn();
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(false);//スピーカーをOFFにする
            }
            mediaPlayer.setDataSource(getContext(), mediaUri);
            mediaPlayer.prepare();
            mediaPlayer.start();

            //バイブレータを振動させる
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            //ミリ秒なので、1000で1秒間振動
            long[] pattern = {20, 1000, 1000, 1000};
            //-1は一度きりの振動。
            vibrator.vibrate(pattern, -1);
        } catch (IOException e) {
            // IOException comes from setDataSource or prepare; it is only logged and the dialog is
            // still returned, without sound or vibration.
            Log.d("例外発生", "例外発生",e);
        }

        return builder.create();
    }

    @Override
    public void onDestroyView() {
        //イベントリスナーの破棄を行う。
        if (this.selectListener != null && !selectedFlg) {
            // Notifies the listener that the dialog closed without any exhibit being chosen.
            this.selectListener.onDestroy();
        }

        // Restores audio only when a player exists, then nulls it so the next dialog saves the
        // audio state afresh.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(previousAudioMode);
            audioManager.setSpeakerphoneOn(previousSpeakerphoneOn);
        }
        super.onDestroyView();
    }


}
