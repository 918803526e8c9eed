package jp.co.quarenia.musenavi.listener;

/**
 * 再生終了時のイベント
 */
public interface SoundEndListener {
    /**
     * 再生が終了したときのイベント
     */
    public void soundEnd();
}
