/*
 * Holds one exhibit record, both as an ORMLite table row and as an in-memory carrier for media
 * fetched from URLs. The constructor copies attributes from an RKZObjectData into the fields. The
 * Context-taking setters store text and images only after passing them through
 * AndroidKeyStoreManager. The matching getters run the stored value back through the manager's
 * decrypt calls. Audio is encrypted into a file in app-internal storage and then read back from
 * it, while video is written as plain bytes to a file in the same storage. Only the file names are
 * kept in columns.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.UUID;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import lombok.Data;

/**
 * 展示作品情報（DBレコード用テーブル）
 */
@Data
public class ExhibitBaseTable {

    /**
     * 作品名
     */
    @DatabaseField
    protected String name;

    /**
     * 作品名（冠・頭）
     */
    @DatabaseField
    protected String name_title;

    /**
     * 作品名（ふりがな）
     */
    @DatabaseField
    protected String name_furi;

    /**
     * 制作時期
     */
    @DatabaseField
    protected String production_date;

    /**
     * 材質・技法
     */
    @DatabaseField
    protected String mate_tech;

    /**
     * 作品概要
     */
    @DatabaseField
    protected String description;

    /**
     * 作品画像１
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /**
     * 作品画像２
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image2;

    /**
     * 作品画像３
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image3;

    /**
     * 作品画像４
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image4;

    /**
     * 作品画像５
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image5;

    /**
     * 作品画像６
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image6;

    /**
     * サムネイル画像
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] thumbnail_image;

    /**
     * 音声案内データ
     * 音声ファイルはAndroidKeyStoreで暗号化されたのち
     * アプリの内部ストレージ領域に保存される。
     * 本属性には暗号化前の音声データを保持する。
     */
    protected byte[] voice_file;

    /**
     * 音声案内ファイルパス
     */
    @DatabaseField
    protected String voice_file_path;

    /**
     * 音声案内テキスト
     */
    @DatabaseField
    protected String voice_text;

    /**
     * 聴講制限（聴講回数）
     */
    @DatabaseField
    protected Integer hearing_limit;

    /**
     * 作者ID
     */
    @DatabaseField
    protected String author_id;

    /**
     * スポットID
     */
    @DatabaseField
    protected String spot_id;

    /**
     * マップガイドフラグ
     */
    @DatabaseField
    protected Integer map_guide_flg;

    /**
     * ソート番号
     */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /**
     * 音声保護対象外作品ID
     */
    @DatabaseField
    protected String voice_protect_cancel_spot_id;

    /**
     * 有効期限付きID
     */
    @DatabaseField
    protected String expiration_date_id;

    /**
     * 展示場所
     */
    @DatabaseField
    protected Integer exhibit_num;

    /**
     * 作品概要タグ付きHTML
     */
    @DatabaseField
    protected String descript_html;

    /**
     * 音声案内時間
     */
    @DatabaseField
    protected Integer voice_playback_time;

    /**
     * 展示上映会場
     */
    @DatabaseField
    protected String theater;

    /**
     * 作品画像URL
     */
    protected String image_url;

    /**
     * 作品画像URL２
     */
    protected String image2_url;

    /**
     * 作品画像URL３
     */
    protected String image3_url;

    /**
     * 作品画像URL４
     */
    protected String image4_url;

    /**
     * 作品画像URL５
     */
    protected String image5_url;

    /**
     * 作品画像URL６
     */
    protected String image6_url;

    /**
     * 音声ファイルURL(音声ファイル取得のキー）
     */
    protected String voice_file_url;

    /**
     * サムネイル画像URL
     */
    protected String thumbnail_image_url;

    /**
     * マップアイコンURL
     */
    protected String map_icon_url;

    /**
     * 映像URL
     */
    @DatabaseField
    protected String movie_url;

    /**
     * 映像取得URL形式
     */
    @DatabaseField
    protected String movie_type;

    /**
     * 映像ファイルデータ
     */
    protected byte[] movie_file;

    /**
     * 映像ファイル取得URL
     */
    protected String movie_file_url;

    /**
     * 映像ファイルパス
     */
    @DatabaseField
    protected String movie_file_path;

    /**
     * マップアイコン
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] map_icon;

    /**
     * 自動再生ファイルタイプ
     */
    @DatabaseField
    protected String auto_play_file_type;

    public ExhibitBaseTable() {
    }

    /**
     * Copies attributes straight into the fields, bypassing the Context setters, so the fields
     * hold the values exactly as received and no encryption happens here. Each ternary gives the
     * same result as the bare cast: a missing attribute becomes null. An attribute holding a
     * non-String object would throw ClassCastException from the cast.
     */
    public ExhibitBaseTable(RKZObjectData data) {
        // Fails fast with a NullPointerException whose message is "data" when no source object is
        // given.
        Objects.requireNonNull(data, "data");
        this.name = data.getName();
        this.name_title = data.getAttributesValue("name_title") != null ? (String)data.getAttributesValue("name_title") : null;
        this.name_furi = data.getAttributesValue("name_furi") != null ? (String)data.getAttributesValue("name_furi") : null;
        this.production_date = data.getAttributesValue("production_date") != null ? (String)data.getAttributesValue("production_date") : null;
        this.mate_tech = data.getAttributesValue("mate_tech") != null ? (String)data.getAttributesValue("mate_tech") : null;
        // The server attribute is art_description, not description; the key names here do not
        // always match the field names.
        this.description = data.getAttributesValue("art_description") != null ? (String)data.getAttributesValue("art_description") : null;
        this.image_url = data.getAttributesValue("image_url") != null ? (String)data.getAttributesValue("image_url") : null;
        this.image2_url = data.getAttributesValue("image2_url") != null ? (String)data.getAttributesValue("image2_url") : null;
        this.image3_url = data.getAttributesValue("image3_url") != null ? (String)data.getAttributesValue("image3_url") : null;
        this.image4_url = data.getAttributesValue("image4_url") != null ? (String)data.getAttributesValue("image4_url") : null;
        this.image5_url = data.getAttributesValue("image5_url") != null ? (String)data.getAttributesValue("image5_url") : null;
        this.image6_url = data.getAttributesValue("image6_url") != null ? (String)data.getAttributesValue("image6_url") : null;
        this.thumbnail_image_url = data.getAttributesValue("thumbnail_image_url") != null ? (String)data.getAttributesValue("thumbnail_image_url") : null;
        this.voice_file_url = data.getAttributesValue("voice_file_url") != null ? (String)data.getAttributesValue("voice_file_url") : null;
        this.voice_text = data.getAttributesValue("voice_text") != null ? (String)data.getAttributesValue("voice_text") : null;
        this.theater = data.getAttributesValue("theater") != null ? (String)data.getAttributesValue("theater") : null;
        this.movie_url = data.getAttributesValue("movie_url") != null ? (String)data.getAttributesValue("movie_url") : null;
        this.movie_type = data.getAttributesValue("movie_type") != null ? (String)data.getAttributesValue("movie_type") : null;
        this.movie_file_url = data.getAttributesValue("movie_file_url") != null ? (String)data.getAttributesValue("movie_file_url") : null;
        this.map_icon_url = data.getAttributesValue("map_icon_url") != null ? (String)data.getAttributesValue("map_icon_url") : null;
        this.auto_play_file_type = data.getAttributesValue("auto_play_file_type") != null ? (String)data.getAttributesValue("auto_play_file_type") : null;
        try {
            // Integer(String) parses with parseInt, which throws NumberFormatException for null as
            // well as for non-numeric text. So "3" gives 3, while "abc" or a missing attribute
            // gives null. Any other exception propagates.
            this.hearing_limit = new Integer((String)data.getAttributesValue("hearing_limit"));
        } catch (NumberFormatException e) {
            this.hearing_limit = null;
        }
        this.author_id = data.getAttributesValue("author_id") != null ? (String)data.getAttributesValue("author_id") : null;
        // spot_id comes from the art_spot_id attribute.
        this.spot_id = data.getAttributesValue("art_spot_id") != null ? (String)data.getAttributesValue("art_spot_id") : null;
        try {
            this.map_guide_flg = new Integer((String)data.getAttributesValue("map_guide_flg"));
        } catch (NumberFormatException e) {
            this.map_guide_flg = null;
        }

        // sort_no is the only column declared canBeNull = false, so this value must be non-null
        // before the row is written.
        this.sort_no = data.getSortNo();

        this.voice_protect_cancel_spot_id = data.getAttributesValue("voice_protect_cancel_spot_id") != null ? (String)data.getAttributesValue("voice_protect_cancel_spot_id") : null;
        this.expiration_date_id = data.getAttributesValue("expiration_date_id") != null ? (String)data.getAttributesValue("expiration_date_id") : null;
        try {
            this.exhibit_num = new Integer((String)data.getAttributesValue("exhibit_num"));
        } catch (NumberFormatException e) {
            this.exhibit_num = null;
        }
        // descript_html is read from art_description_html.
        this.descript_html = data.getAttributesValue("art_description_html") != null ? (String)data.getAttributesValue("art_description_html") : null;
        try {
            // Same parse-or-null rule as hearing_limit. For example, "95" becomes 95, and an empty
            // string becomes null.
            this.voice_playback_time = new Integer((String)data.getAttributesValue("voice_playback_time"));
        } catch (NumberFormatException e) {
            this.voice_playback_time = null;
        }
    }

    /**
     * 作品名設定
     * @param context Context
     * @param data 作品名
     */
    public void setName(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            // An empty or null argument leaves the current value untouched rather than clearing
            // it, so a setter cannot be used to blank out a field.
            return;
        }

        // The field receives whatever encryptString returns. Any failure sets the field to null,
        // so the previous value is lost rather than kept.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.name = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.name = null;
        }
    }

    /**
     * 作品名取得
     * @param context Context
     * @return 作品名
     */
    public String getName(Context context) {
        // Decrypts the stored value on every call; nothing is cached. Any exception, including one
        // raised for a null or non-encrypted stored value, is printed and turned into a null
        // return.
        try {
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.name);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品名（冠・頭）設定
     * @param context Context
     * @param data 作品名（冠・頭）
     */
    public void setName_title(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            return;
        }

        // Same encrypt-or-null pattern as setName. Only encrypted text should reach this column if
        // getName_title(Context) is to read it back.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.name_title = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.name_title = null;
        }
    }

    /**
     * 作品名（冠・頭）取得
     * @param context Context
     * @return 作品名（冠・頭）
     */
    public String getName_title(Context context) {
        try {
            // Decryption failures yield null, so callers cannot tell a missing title from one that
            // failed to decrypt.
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.name_title);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品名（読み）設定
     * @param context Context
     * @param data 作品名（読み）
     */
    public void setName_furi(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            return;
        }

        // Same encrypt-or-null pattern. A failure nulls name_furi, even if it held a valid value
        // before.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.name_furi = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.name_furi = null;
        }
    }

    /**
     * 作品名（読み）取得
     * @param context Context
     * @return 作品名（読み）
     */
    public String getName_furi(Context context) {
        try {
            // Returns null on any decryption exception.
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.name_furi);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品概要設定
     * @param context Context
     * @param data 作品概要
     */
    public void setDescription(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            return;
        }

        // Stores the encrypted form of the description. An empty argument keeps the old value.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.description = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.description = null;
        }
    }

    /**
     * 作品概要取得
     * @param context Context
     * @return 作品概要
     */
    public String getDescription(Context context) {
        try {
            // Any exception during decryption yields null.
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.description);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * HTMLタグ付き作品概要設定
     * @param context Context
     * @param data HTMLタグ付きの作品概要
     */
    public void setDescript_html(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            return;
        }

        // The HTML variant is encrypted the same way, independently of description. Each column
        // has its own setter, and setting one does not touch the other.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.descript_html = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.descript_html = null;
        }
    }

    /**
     * 作品概要取得
     * @param context Context
     * @return HTMLタグ付きの作品概要
     */
    public String getDescript_html(Context context) {
        try {
            // Returns null when decryption throws.
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.descript_html);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 音声案内テキスト設定
     * @param context Context
     * @param data 音声案内テキスト
     */
    public void setVoice_text(Context context, String data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length() == 0) {
            return;
        }

        // Encrypts the narration text. It is persisted in the voice_text column, separate from the
        // audio file.
        try {
            String encryptedData = AndroidKeyStoreManager.getInstance(context).encryptString(data);
            this.voice_text = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.voice_text = null;
        }
    }

    /**
     * 音声案内テキスト取得
     * @param context Context
     * @return 音声案内テキスト
     */
    public String getVoice_text(Context context) {
        try {
            // Decrypts on every call. On error the result is null.
            String ret = AndroidKeyStoreManager.getInstance(context).decryptString(this.voice_text);
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像１設定
     * @param context Context
     * @param data 作品画像１
     */
    public void setImage(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Images use the byte-array pair encryptData/decryptData rather than the String pair. The
        // BYTE_ARRAY column therefore holds the encrypted bytes.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image = null;
        }
    }

    /**
     * 作品画像１取得
     * @param context Context
     * @return 作品画像１
     */
    public byte[] getImage(Context context) {
        try {
            // Returns the decrypted bytes, or null when decryptData throws, for example if image
            // was never set.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像２設定
     * @param context Context
     * @param data 作品画像２
     */
    public void setImage2(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Same byte encryption as setImage. A zero-length array is treated as absent and ignored.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image2 = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image2 = null;
        }
    }

    /**
     * 作品画像２取得
     * @param context Context
     * @return 作品画像２
     */
    public byte[] getImage2(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像３設定
     * @param context Context
     * @param data 作品画像３
     */
    public void setImage3(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Encrypt-or-null for the third image.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image3 = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image3 = null;
        }
    }

    /**
     * 作品画像３取得
     * @param context Context
     * @return 作品画像３
     */
    public byte[] getImage3(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image3);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像４設定
     * @param context Context
     * @param data 作品画像４
     */
    public void setImage4(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Encrypt-or-null for the fourth image.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image4 = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image4 = null;
        }
    }

    /**
     * 作品画像４取得
     * @param context Context
     * @return 作品画像４
     */
    public byte[] getImage4(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image4);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像５設定
     * @param context Context
     * @param data 作品画像５
     */
    public void setImage5(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Encrypt-or-null for the fifth image.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image5 = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image5 = null;
        }
    }

    /**
     * 作品画像５取得
     * @param context Context
     * @return 作品画像５
     */
    public byte[] getImage5(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image5);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 作品画像６設定
     * @param context Context
     * @param data 作品画像６
     */
    public void setImage6(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // Encrypt-or-null for the sixth image.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.image6 = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.image6 = null;
        }
    }

    /**
     * 作品画像６取得
     * @param context Context
     * @return 作品画像６
     */
    public byte[] getImage6(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.image6);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * サムネイル画像設定
     * @param context Context
     * @param data サムネイル画像
     */
    public void setThumbnail_image(Context context, byte[] data) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0) {
            return;
        }

        // The thumbnail follows the same encrypt-or-null rule as the gallery images.
        try {
            byte[] encryptedData = AndroidKeyStoreManager.getInstance(context).encryptData(data);
            this.thumbnail_image = encryptedData;
        } catch (Exception e) {
            e.printStackTrace();
            this.thumbnail_image = null;
        }
    }

    /**
     * サムネイル画像取得
     * @param context Context
     * @return サムネイル画像
     */
    public byte[] getThumbnail_image(Context context) {
        try {
            // Null on any decryption failure.
            return AndroidKeyStoreManager.getInstance(context).decryptData(this.thumbnail_image);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 音声ファイル設定
     * 音声ファイルはAndroidKeyStoreで暗号化後
     * 暗号化ファイルを内部ストレージ領域に格納する。
     * @param context context
     * @param data 音声ファイル
     * @param url 音声ファイルURL
     */
    public void setVoice_file(Context context, byte[] data, String url) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0 || StringUtil.isEmpty(url)) {
            // Requires both non-empty bytes and a non-empty URL; if either is missing, no field
            // changes and no file is written.
            return;
        }

        // 保存ファイル名を生成
        String encFileName = "musenavi_audio_" + UUID.randomUUID().toString();

        // Each call generates a fresh random file name, so two calls never share a file name. The
        // three fields are assigned before encryptFile runs, so the catch can reset all of them
        // together. Afterwards the fields describe either a written file or nothing. The plain
        // bytes stay in voice_file, which has no column, as an in-memory copy.
        try {
            // 音声データを保存
            this.voice_file = data;
            // 音声ファイルURLを保存
            this.voice_file_url = url;
            // 音声ファイルパスを保存
            this.voice_file_path = encFileName;

            // 暗号化してファイルとして内部ストレージ領域に保存
            AndroidKeyStoreManager.getInstance(context).encryptFile(this.voice_file_path, data);
        } catch (Exception e) {
            // On failure all three audio fields are cleared, so voiceFileExists() reports false.
            e.printStackTrace();
            this.voice_file = null;
            this.voice_file_path = null;
            this.voice_file_url = null;
        }
    }

    /**
     * 音声ファイル取得
     * 内部ストレージ領域上の暗号化ファイルを復号した上でバイト列を返す。
     * @param context Context
     * @return 音声ファイルデータ
     */
    public byte[] getVoice_file(Context context) {
        // ファイルパスの指定がない場合は保持しているデータをそのまま返却
        if (this.voice_file_path == null || this.voice_file_path.length() <= 0) {
            // Without a stored file name there is nothing to decrypt. Whatever is in memory is
            // returned, which may be null.
            return this.voice_file;
        }

        // 既に復号済みの場合は復号データを返す
        if (this.voice_file != null && this.voice_file.length != 0) {
            // The in-memory copy acts as a cache. A row loaded from the database has a path but a
            // null voice_file, because voice_file has no column. The first call decrypts the file
            // and later calls return the cached array.
            return this.voice_file;
        }

        // The assignment happens only if decryptFile returns. If it throws, voice_file keeps its
        // previous null or empty value, and that value is what the catch returns.
        try {
            // ファイルパスの指定があってもファイルが存在するとは限らない
            this.voice_file = AndroidKeyStoreManager.getInstance(context).decryptFile(this.voice_file_path);
            return this.voice_file;
        } catch (Exception e) {
            e.printStackTrace();
            return this.voice_file;
        }
    }

    /**
     * 音声ファイルが存在するかどうかを返す。
     * 音声ファイルパスの指定があれば音声が存在すると判断する。
     *
     * @return 音声ファイルパスが設定されている場合true
     */
    public boolean voiceFileExists() {
        // Checks only that a file name is recorded; it does not look at storage. A deleted file
        // still reports true.
        return !StringUtil.isEmpty(voice_file_path);
    }

    /**
     * 映像ファイル設定
     * ※ログ出力に注意。
     * @param context context
     * @param data 映像ファイルデータ
     * @param url 映像ファイル取得URL
     */
    public void setMovie_file(Context context, byte[] data, String url) {
        // データが未指定の場合は何もしない
        if (data == null || data.length == 0 || StringUtil.isEmpty(url)) {
            // Needs non-empty bytes and a URL, the same guard as setVoice_file.
            return;
        }

        // 保存ファイル名を生成
        String encFileName = "musenavi_movie_" + UUID.randomUUID().toString();

        // Unlike audio, the video bytes are written unencrypted. The file name is assigned before
        // the write, so the catch can clear all three movie fields if opening or writing the file
        // fails.
        try {
            // 映像データを保存
            this.movie_file = data;
            // 映像ファイルURLを保存
            this.movie_file_url = url;

            // 映像ファイルパスを保存
            this.movie_file_path = encFileName;

            // ファイルとして内部ストレージ領域に保存
            FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), this.movie_file_path));
            // Try-with-resources closes the stream even when write throws. The exception then
            // reaches the outer catch.
            try (FileOutputStream out = fos) {
                out.write(data);
            }
        } catch (Exception e) {
            // Clearing movie_file_path makes getMovie_file return null afterwards.
            e.printStackTrace();
            this.movie_file = null;
            this.movie_file_path = null;
            this.movie_file_url = null;
        }
    }

    /**
     * 映像ファイル取得
     * @param context Context
     * @return 映像ファイル
     */
    public File getMovie_file(Context context) {
        // ファイルパスの指定がない場合、映像なしと言う扱いなのでnullを返却
        if (StringUtil.isEmpty(this.movie_file_path)) {
            // No recorded file name means the exhibit has no video.
            return null;
        }

        // 内部ストレージ領域上の保存先ファイルを返す
        return new File(context.getFilesDir(), this.movie_file_path);
    }

}
