/*
 * Holds the fields that single-language and per-language theater-content rows share, fills them
 * from an RKZObjectData record, and manages the audio data. The audio bytes are encrypted through
 * AndroidKeyStoreManager under a random key. Only that key (voice_file_path), name and sort_no
 * carry DatabaseField, so voice_file and voice_file_url are never stored in a row. setVoice_file
 * must have stored the bytes under a key before getVoice_file can decrypt them again, for example
 * after a row is loaded with only the key filled.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;
import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import lombok.Data;

@Data
public class TheaterContentsBaseTable {
    /** 上映コンテンツ名 */
    @DatabaseField(canBeNull = false)
    protected String name;
    /** 音声ファイル実体 */
    protected byte[] voice_file;
    /** 音声ファイルパス */
    @DatabaseField
    protected String voice_file_path;
    /** 音声ファイルURL */
    protected String voice_file_url;
    /** ソートキー */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /** コンストラクタ */
    public TheaterContentsBaseTable() {

    }

    /** コンストラクタ */
    public TheaterContentsBaseTable(RKZObjectData data) {
        // Throws NullPointerException with the message "data" before any getter is called on the
        // record.
        Objects.requireNonNull(data, "data");
        this.name = data.getName();
        this.sort_no = data.getSortNo();
        // attributes
        this.voice_file_url = (data.getAttributesValue("voice_file_url") != null) ? (String)data.getAttributesValue("voice_file_url") : null;
    }

    /**
     * Keeps the current fields if the bytes are null or empty, or the URL is empty. Otherwise each
     * call creates a new random key. If encryption throws, all three audio fields go back to null,
     * so the object never keeps a key that has no stored file behind it.
     */
    public void setVoice_file(Context context, byte[] voiceFile, String voice_url) {
        if (voiceFile == null || voiceFile.length == 0 || StringUtil.isEmpty(voice_url))
            return;

        // KeyStore 管理キー
        String storeKey = "musenavi_audio_" + UUID.randomUUID().toString();
        // The fields are set before encryption so that the key is already in voice_file_path when
        // encryptFile receives it.
        this.voice_file = voiceFile;
        this.voice_file_url = voice_url;
        this.voice_file_path = storeKey;

        try {
            AndroidKeyStoreManager.getInstance(context).encryptFile(this.voice_file_path, voiceFile);
        } catch (Exception e) {
            e.printStackTrace();
            this.voice_file = null;
            this.voice_file_path = null;
            this.voice_file_url = null;
        }
    }

    /**
     * Returns the cached bytes if there are any. If only the key is set, it decrypts once and
     * caches the result. With no key, or when decryption fails, it returns whatever voice_file
     * holds, which may be null.
     */
    public byte[] getVoice_file(Context context) {
        if (this.voice_file_path != null && this.voice_file_path.length() > 0) {
            // 端末内に保存されている場合
            if (this.voice_file == null || this.voice_file.length == 0) {
                try {
                    this.voice_file = AndroidKeyStoreManager.getInstance(context).decryptFile(this.voice_file_path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return this.voice_file;
    }
}
