/*
 * Holds one facility's settings as an ORMLite row and fills them from an RKZObjectData record,
 * whose string attributes are copied or parsed one by one into fields; Lombok's @Data supplies the
 * plain getters and setters. Fields without @DatabaseField (the image, voice and marker URLs and
 * the raw voice bytes) live only in memory and are not stored in the table. The voice file follows
 * its own path: setFacility_voice_file keeps the bytes, stores them through AndroidKeyStoreManager
 * under a generated name and persists only that name, while getFacility_voice_file decrypts from
 * that name when the in-memory bytes are missing.
 */
package jp.co.quarenia.musenavi.entity;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.UUID;
import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.musenavi.util.AndroidKeyStoreManager;
import jp.co.quarenia.musenavi.util.StringUtil;
import lombok.Data;

/**
 * 共通データテーブルクラス
 */
@Data
public class FacilityBaseTable {
    /**
     * 施設名
     */
    @DatabaseField(canBeNull = false)
    protected String name;

    /**
     * 画像１(ヘッダ画像)
     */
    @DatabaseField(canBeNull = false, dataType = DataType.BYTE_ARRAY)
    protected byte[] header_image;


    /**
     * 画像２(コンテンツ一覧で使用する画像)
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /**
     * 説明
     */
    @DatabaseField
    protected String description;

    /**
     * 説明HTML
     */
    @DatabaseField
    protected String facility_description_html;

    /**
     * 郵便番号
     */
    @DatabaseField
    protected String zip_code;

    /**
     * 住所
     */
    @DatabaseField(canBeNull = false)
    protected String address;

    /**
     * 電話番号
     */
    @DatabaseField
    protected String tel;

    /**
     * 電話番号補足文章
     */
    @DatabaseField
    protected String tel_add_msg;

    /**
     * 開園時間
     */
    @DatabaseField
    protected String open_hours;

    /**
     * 開園時間分類
     */
    @DatabaseField
    protected String open_hours_cls;

    /**
     * 開園時間補足文章
     */
    @DatabaseField
    protected String open_hours_txt;


    /**
     * 休園日
     */
    @DatabaseField
    protected String closed;

    /**
     * 入園料
     */
    @DatabaseField
    protected String admission_fee;

    /**
     * 入園料補足文章
     */
    @DatabaseField
    protected String admission_fee_remarks;

    /**
     * 公式サイトURL
     */
    @DatabaseField
    protected String official_url;

    /**
     * スポットID
     */
    @DatabaseField
    protected String spot_id;

    /**
     * 施設紹介音声ファイル
     */
    protected byte[] facility_voice_file;

    /**
     * 施設紹介音声ファイル(端末保存パス)
     */
    @DatabaseField
    protected String facility_voice_file_path;



    /**
     * 施設紹介音声テキスト
     */
    @DatabaseField
    protected String facility_voice_text;

    /**
     * チェックインビーコン種類
     */
    @DatabaseField
    protected String check_in_beacon_type;

    /**
     * 作品ビーコン種類
     */
    @DatabaseField
    protected String work_beacon_type;

    /**
     * チェックインスポット
     */
    @DatabaseField
    protected String check_in_spots;

    /**
     * 音声再生保護解除時間
     */
    @DatabaseField
    protected Integer voice_protect_cancel_time;

    /**
     * ブルートゥスキー
     */
    @DatabaseField
    protected String bluetus_key;

    /**
     * チェックイン有効期限
     */
    @DatabaseField
    protected Integer check_in_expiration_time;

    /**
     * ＱＲコード有効期限
     */
    @DatabaseField
    protected Integer qr_code_expiration_time;

    /**
     * ＱＲコード再利用期間
     */
    @DatabaseField
    protected Integer qr_code_release_expiration_time;

    /**
     * ＱＲコードでのコンテンツ再視聴回数制限
     */
    @DatabaseField
    protected Integer qr_code_hearing_limit;

    /**
     * 表示形式
     */
    @DatabaseField
    protected Integer exhibit_list_type;

    /**
     * 全データファイルサイズ
     */
    @DatabaseField
    protected Double total_file_size;

    /**
     * 画像ズームフラグ
     */
    @DatabaseField
    protected Integer exhibit_img_zoom_flg;

    /**
     * 画像１(ヘッダ画像)URL
     */
    protected String header_image_url;

    /**
     * 画像２(コンテンツ一覧で使用する画像)URL
     */
    protected String image_url;

    /**
     * 施設紹介音声ファイルURL
     */
    protected String facility_voice_file_url;

    /**
     * 音声自動再生フラグ
     */
    @DatabaseField
    protected Integer audio_auto_play_flg;

    /**
     * 多言語データダウンロードフラグ
     */
    @DatabaseField
    protected Integer lang_dl_flg;

    /**
     * テーマデータダウンロードフラグ
     */
    @DatabaseField
    protected Integer theme_dl_flg;

    /**
     * コンテンツ更新通知フラグ
     */
    @DatabaseField
    protected Integer content_update_flg;

    /**
     * コンテンツ更新日時
     */
    @DatabaseField
    protected String content_update_date_and_time;

    /**
     * 作品一覧自動遷移フラグ
     */
    @DatabaseField
    protected Integer auto_transit_list_flg;

    /**
     * 再生履歴削除フラグ
     */
    @DatabaseField
    protected Integer play_history_del_flg;

    /**
     * GPS利用種別
     */
    @DatabaseField
    protected Integer gps_enable_type;

    /**
     * GoogleMap機能利用フラグ
     */
    @DatabaseField
    protected Integer exhibit_google_map_flg;

    /**
     * GoogleMap拡大縮小率
     */
    @DatabaseField
    protected Integer google_map_scale;

    /**
     * 再生履歴マーカー画像（未再生）
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] not_play_marker_image;

    /**
     * 再生履歴マーカー画像（再生済）
     */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] played_marker_image;

    /**
     * 音声コマンド機能利用フラグ
     */
    @DatabaseField
    protected Integer voice_command_enable_flg;

    /**
     * Stored Integer flag copied from the attribute of the same name by the constructor; it stays
     * null when the attribute is missing or not numeric.
     */
    @DatabaseField
    protected Integer select_auto_play_exhibit_flg;

    /**
     * 再生履歴画像（未再生）URL
     */
    protected String not_play_marker_image_url;

    /**
     * 再生履歴画像（再生済）URL
     */
    protected String played_marker_image_url;

    /**
     * Stored count filled from the "download_thread_count" attribute; null when that attribute is
     * absent or cannot be parsed.
     */
    @DatabaseField
    protected Integer download_thread_count;

    /**
     * This field and the next three are exhibit-list display flags, each read from the attribute
     * with the same name and left null when parsing fails.
     */
    @DatabaseField
    protected Integer exhibit_list_audio_icon_display_flg;

    @DatabaseField
    protected Integer exhibit_list_highlight_display_flg;

    @DatabaseField
    protected Integer exhibit_list_exhibit_name_display_flg;

    @DatabaseField
    protected Integer exhibit_list_author_name_display_flg;

    /**
     * コンストラクタ
     */
    public FacilityBaseTable() {
    }

    /**
     * コンストラクタ
     * @param data   RKZObjectData
     */
    public FacilityBaseTable(RKZObjectData data) {
        // A null record fails here with a NullPointerException whose message is "data", before any
        // field is assigned.
        Objects.requireNonNull(data, "data");
        name = data.getName();
        // Each string field follows one pattern: it calls getAttributesValue twice and casts only
        // a non-null value, so a missing key gives null, while a value of another type throws
        // ClassCastException out of the constructor.
        header_image_url = data.getAttributesValue("header_image_url") != null ? (String) data.getAttributesValue("header_image_url") : null;
        image_url =  data.getAttributesValue("image_url") != null ? (String) data.getAttributesValue("image_url") : null;
        // The attribute keys do not always match the field names: description comes from
        // "facility_description".
        description = data.getAttributesValue("facility_description") != null ? (String) data.getAttributesValue("facility_description") : null;
        // The HTML description is read from the key "newfieldfacility_description_html", not from
        // a key named like the field.
        facility_description_html = data.getAttributesValue("newfieldfacility_description_html") != null ? (String) data.getAttributesValue("newfieldfacility_description_html") : null;
        // The postal code comes from the "zip_cd" key.
        zip_code = data.getAttributesValue("zip_cd") != null ? (String) data.getAttributesValue("zip_cd") : null;
        // The address column is declared canBeNull = false, so a missing "address1" or "address2"
        // is passed to StringUtil.setAddress as "" instead of null; the first two arguments are
        // always empty strings.
        address = StringUtil.setAddress("", "",
                data.getAttributesValue("address1") == null ? "" : (String) data.getAttributesValue("address1")
                , data.getAttributesValue("address2") == null ? "" : (String) data.getAttributesValue("address2"));
        tel = data.getAttributesValue("tel") != null ? (String) data.getAttributesValue("tel") : null;
        tel_add_msg = data.getAttributesValue("tel_add_msg") != null ? (String) data.getAttributesValue("tel_add_msg") : null;
        open_hours = data.getAttributesValue("open_hours") != null ? (String) data.getAttributesValue("open_hours") : null;
        open_hours_cls = data.getAttributesValue("open_hours_cls") != null ? (String) data.getAttributesValue("open_hours_cls") : null;
        open_hours_txt = data.getAttributesValue("open_hours_txt") != null ? (String) data.getAttributesValue("open_hours_txt") : null;
        closed = data.getAttributesValue("closed") != null ? (String) data.getAttributesValue("closed") : null;
        admission_fee = data.getAttributesValue("admission_fee") != null ? (String) data.getAttributesValue("admission_fee") : null;
        admission_fee_remarks = data.getAttributesValue("admission_fee_remarks") != null ? (String) data.getAttributesValue("admission_fee_remarks") : null;
        official_url = data.getAttributesValue("official_url") != null ? (String) data.getAttributesValue("official_url") : null;
        spot_id = data.getAttributesValue("spot_id") != null ? (String) data.getAttributesValue("spot_id") : null;
        // Only the voice file's URL comes from the record; the bytes and the on-device path stay
        // unset until setFacility_voice_file runs.
        facility_voice_file_url = data.getAttributesValue("facility_voice_file_url") != null ? (String) data.getAttributesValue("facility_voice_file_url") : null;
        facility_voice_text = data.getAttributesValue("facility_voice_text") != null ? (String) data.getAttributesValue("facility_voice_text") : null;
        check_in_beacon_type = data.getAttributesValue("check_in_beacon_type") != null ? (String) data.getAttributesValue("check_in_beacon_type") : null;
        work_beacon_type = data.getAttributesValue("work_beacon_type") != null ? (String) data.getAttributesValue("work_beacon_type") : null;
        check_in_spots = data.getAttributesValue("check_in_spots") != null ? (String) data.getAttributesValue("check_in_spots") : null;
        bluetus_key = data.getAttributesValue("bluetus_key") != null ? (String) data.getAttributesValue("bluetus_key") : null;

        // The numeric attributes arrive as strings and are parsed here; this block and the next
        // ones down to the zoom flag catch any Exception, so a missing value, a non-String value
        // or text such as "abc" all leave the field null, while "30" becomes 30.
        try {
            voice_protect_cancel_time = Integer.parseInt((String) data.getAttributesValue("voice_protect_cancel_time"));
        } catch (Exception e) {
            voice_protect_cancel_time = null;
        }
        try {
            // Same parse-or-null rule; an Integer parse fails on a decimal string, so "1.5" also
            // gives null.
            check_in_expiration_time = Integer.parseInt((String) data.getAttributesValue("check_in_expiration_time"));
        } catch (Exception e) {
            check_in_expiration_time = null;
        }
        try {
            qr_code_expiration_time = Integer.parseInt((String) data.getAttributesValue("qr_code_expiration_time"));
        } catch (Exception e) {
            qr_code_expiration_time = null;
        }
        try {
            qr_code_release_expiration_time = Integer.parseInt((String) data.getAttributesValue("qr_code_release_expiration_time"));
        } catch (Exception e) {
            qr_code_release_expiration_time = null;
        }
        try {
            qr_code_hearing_limit = Integer.parseInt((String) data.getAttributesValue("qr_code_hearing_limit"));
        } catch (Exception e) {
            qr_code_hearing_limit = null;
        }
        try {
            exhibit_list_type = Integer.parseInt((String) data.getAttributesValue("exhibit_list_type"));
        } catch (Exception e) {
            exhibit_list_type = null;
        }
        try {
            // The raw value is logged before it is parsed; an exception from either step lands in
            // the catch below and leaves the size null.
            Log.d("合計ファイルサイズ", (String) data.getAttributesValue("total_file_size"));
            // Only this numeric field is a Double, so "12.5" is kept as 12.5 instead of failing.
            total_file_size = Double.parseDouble((String) data.getAttributesValue("total_file_size"));
        } catch (Exception e) {
            total_file_size = null;
        }
        try {
            exhibit_img_zoom_flg = Integer.parseInt((String) data.getAttributesValue("exhibit_img_zoom_flg"));
        } catch (Exception e) {
            exhibit_img_zoom_flg = null;
        }
        try {
            // new Integer(String) parses like Integer.parseInt, and a null value also raises
            // NumberFormatException, so a missing key gives null. Unlike the blocks above, only
            // NumberFormatException is caught here and in the blocks that follow, so a non-String
            // value would escape as ClassCastException.
            audio_auto_play_flg = new Integer((String) data.getAttributesValue("audio_auto_play_flg"));
        } catch (NumberFormatException e) {
            audio_auto_play_flg = null;
        }
        try {
            lang_dl_flg = new Integer((String) data.getAttributesValue("lang_dl_flg"));
        } catch (NumberFormatException e) {
            lang_dl_flg = null;
        }
        try {
            theme_dl_flg = new Integer((String) data.getAttributesValue("theme_dl_flg"));
        } catch (NumberFormatException e) {
            theme_dl_flg = null;
        }
        try {
            content_update_flg = new Integer((String) data.getAttributesValue("content_update_flg"));
        } catch (NumberFormatException e) {
            content_update_flg = null;
        }
        // The update timestamp is copied as text without being parsed or checked.
        content_update_date_and_time = data.getAttributesValue("content_update_date_and_time") != null ? (String) data.getAttributesValue("content_update_date_and_time") : null;
        try {
            auto_transit_list_flg = new Integer((String) data.getAttributesValue("auto_transit_list_flg"));
        } catch (NumberFormatException e) {
            auto_transit_list_flg = null;
        }
        try {
            play_history_del_flg = new Integer((String) data.getAttributesValue("play_history_del_flg"));
        } catch (NumberFormatException e) {
            play_history_del_flg = null;
        }
        // The GPS type falls back to 0, not null, when the attribute is missing or not numeric;
        // for example, a record without "gps_enable_type" yields 0.
        try {
            gps_enable_type = Integer.parseInt((String) data.getAttributesValue("gps_enable_type"));
        } catch (NumberFormatException e) {
            gps_enable_type = 0;
        }
        try {
            exhibit_google_map_flg = new Integer((String) data.getAttributesValue("exhibit_google_map_flg"));
        } catch (NumberFormatException e) {
            exhibit_google_map_flg = null;
        }
        try {
            google_map_scale = new Integer((String) data.getAttributesValue("google_map_scale"));
        } catch (NumberFormatException e) {
            google_map_scale = null;
        }
        // Only the marker image URLs are set here; the marker image byte columns are not filled by
        // this constructor.
        not_play_marker_image_url = data.getAttributesValue("not_play_marker_image_url") != null ? (String) data.getAttributesValue("not_play_marker_image_url") : null;
        played_marker_image_url = data.getAttributesValue("played_marker_image_url") != null ? (String) data.getAttributesValue("played_marker_image_url") : null;
        try {
            voice_command_enable_flg = new Integer((String) data.getAttributesValue("voice_command_enable_flg"));
        } catch (NumberFormatException e) {
            voice_command_enable_flg = null;
        }

        try {
            // Same NumberFormatException-only parse as the flags above.
            select_auto_play_exhibit_flg = new Integer((String) data.getAttributesValue("select_auto_play_exhibit_flg"));
        } catch (NumberFormatException e) {
            select_auto_play_exhibit_flg = null;
        }

        try {
            download_thread_count = new Integer((String) data.getAttributesValue("download_thread_count"));
        } catch (NumberFormatException e) {
            download_thread_count = null;
        }

        try {
            exhibit_list_audio_icon_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_audio_icon_display_flg"));
        } catch (NumberFormatException e) {
            exhibit_list_audio_icon_display_flg = null;
        }

        try {
            exhibit_list_highlight_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_highlight_display_flg"));
        } catch (NumberFormatException e) {
            exhibit_list_highlight_display_flg = null;
        }

        try {
            exhibit_list_exhibit_name_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_exhibit_name_display_flg"));
        } catch (NumberFormatException e) {
            exhibit_list_exhibit_name_display_flg = null;
        }

        try {
            exhibit_list_author_name_display_flg = new Integer((String) data.getAttributesValue("exhibit_list_author_name_display_flg"));
        } catch (NumberFormatException e) {
            exhibit_list_author_name_display_flg = null;
        }
    }

    /**
     * 施設紹介音声ファイルを設定します
     * @param context コンテキスト
     * @param data 施設紹介音声ファイルのデータ
     * @param voice_file_url 音声ファイルのURL
     */
    public void setFacility_voice_file(Context context, byte[] data, String voice_file_url)
    {
        // Nothing changes unless both the bytes are non-empty and the URL is non-empty; a null or
        // empty argument keeps any earlier file, path and URL as they were.
        if (data != null && data.length != 0
                && !jp.co.quarenia.android.baasatrakuza.util.StringUtil.isEmpty(voice_file_url)) {
            // Each call makes a new name from a random UUID, so a second call stores under a
            // different name and the field then points only to the newest one.
            String path = "musenavi_audio_" + UUID.randomUUID().toString();
            // The fields are set before encryption so the caller can read the bytes at once; they
            // are cleared again in the catch below if storing fails.
            facility_voice_file = data;
            facility_voice_file_url = voice_file_url;
            facility_voice_file_path = path;

            try {
                AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
                // The bytes are handed to the key-store manager under the generated name; the
                // name, not the bytes, is what the facility_voice_file_path column keeps.
                manager.encryptFile(facility_voice_file_path, data);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure all three voice fields go back to null, so the record never keeps
                // a path for a file that was not stored; the exception is only printed.
                facility_voice_file = null;
                facility_voice_file_path = null;
                facility_voice_file_url = null;
            }
        }
    }

    /**
     * 施設紹介音声ファイルを取得します
     * @param context コンテキスト
     * @return 施設紹介音声ファイルのデータ
     */
    public byte[] getFacility_voice_file(Context context)
    {
        // Without a stored path nothing can be read back, so the method returns whatever bytes are
        // in memory, which may be null.
        if (facility_voice_file_path != null && facility_voice_file_path.length() > 0) {
            // Bytes already in memory are reused; decryption runs only when they are null or
            // empty. A row loaded from the database has no raw bytes, because that field has no
            // column, so the first call decrypts and later calls return the cached array.
            if (facility_voice_file == null || facility_voice_file.length == 0) {
                try {
                    AndroidKeyStoreManager manager = AndroidKeyStoreManager.getInstance(context);
                    facility_voice_file = manager.decryptFile(facility_voice_file_path);
                } catch (Exception e) {
                    // If decryption fails, the field keeps its earlier null or empty value and
                    // that value is returned, so callers must check the result.
                    e.printStackTrace();
                }
            }
        }
        // The returned array is the object's own field, not a copy.
        return facility_voice_file;
    }

}
