/*
 * Decodes a news response whose "contents" key holds the array of items directly, with no "data"
 * level, into News objects. A missing contents key gives an empty list instead of an error.
 * getInstance removes each fixed key and converts it: flags go through StringUtil, dates through
 * CalendarUtil, and the segment conditions through Gson into a Map. Whatever keys remain become
 * extension attributes. getInstanceList wraps every JSON failure, including those from
 * getInstance, as error "5011".
 */
package jp.co.quarenia.android.baasatrakuza.model;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data class
 */
public class News extends AttributesModel {

    /** 投稿者 */
    private java.lang.String author;
    /** リリースフラグ */
    private java.lang.Boolean release_flg;
    /** カテゴリコード */
    private java.lang.String category;
    /** カテゴリ名 */
    private java.lang.String category_name;
    /** ニュースID */
    private java.lang.String news_id;
    /** TenantID */
    private java.lang.String tenant_id;
    /** 写真 */
    private java.lang.String photo;
    /** 日付 */
    private java.util.Calendar date;
    /** お知らせ本文 */
    private java.lang.String description;
    /** ジャンルコード */
    private java.lang.String genre;
    /** ジャンル名 */
    private java.lang.String genre_name;
    /** リリース完了日 */
    private java.util.Calendar release_end_date;
    /** リリース開始日 */
    private java.util.Calendar release_from_date;
    /** リリース対象機能キー */
    private java.lang.String release_target_kbn;
    /** リリース対象機能キー名 */
    private java.lang.String release_target_kbn_name;
    /** RSSフラグ */
    private java.lang.Boolean rss_flg;
    /** タイトル */
    private java.lang.String title;
    /** URL */
    private java.lang.String url;
    /** 通知利用フラグ */
    private java.lang.Boolean use_push_flg;
    /** 通知済フラグ */
    private java.lang.Boolean push_done_flg;
    /** 通知日時 */
    private java.util.Calendar push_time;
    /** セグメント条件 */
    private java.util.Map<String, Object> news_segment_conditions;
    /** セグメント一致フラグ */
    private java.lang.Boolean match_segment_flg;

    /**
     * super() runs both init hooks before this returns.
     */
    public News() { super(); }

    @Override
    protected void initFixationItems() {
        // Only removeFixationItemsFromAttributes reads this list, and getInstance does not call
        // it; getInstance strips its fixed keys by removing them directly, including
        // "news_segment_conditions" and "match_segment_flg", which are not listed here.
        fixationItems = new ArrayList<>();
        fixationItems.add("author");
        fixationItems.add("release_flg");
        fixationItems.add("category");
        fixationItems.add("category_name");
        fixationItems.add("news_id");
        fixationItems.add("tenant_id");
        fixationItems.add("photo");
        fixationItems.add("date");
        fixationItems.add("description");
        fixationItems.add("genre");
        fixationItems.add("genre_name");
        fixationItems.add("release_end_date");
        fixationItems.add("release_from_date");
        fixationItems.add("release_target_kbn");
        fixationItems.add("release_target_kbn_name");
        fixationItems.add("rss_flg");
        fixationItems.add("title");
        fixationItems.add("url");
        fixationItems.add("use_push_flg");
        fixationItems.add("push_done_flg");
        fixationItems.add("push_time");
    }

    @Override
    protected void initUnnecessaryItems() {
        // Empty, so removeUnnecessaryItemsFromAttributes changes nothing for News.
        unnecessaryItems = new ArrayList<>();
    }

    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        try {

            //  Contentsの初期化
            JSONObject json = new JSONObject(response);

            //  contentsキーの存在確認
            if (isNoData(json, "contents")) {
                // Unlike LocaleData and MyCoupon, a response without contents is not treated as an
                // error.
                return new ArrayList<>();
            }
            // The items sit directly under "contents" as an array.
            JSONArray jsonArray = json.optJSONArray("contents");

            // リスト抽出
            List<BaseData> result = new ArrayList<>();

            //  jsonArrayをloopさせる
            for (int i = 0; i < jsonArray.length(); ++i) {
                //  インスタンスを取得し、追加
                result.add(this.getInstance(jsonArray.optString(i)));
            }

            // Items keep the order of the JSON array.
            return result;

        } catch (JSONException e) {
            // getInstance throws JSONException unwrapped, so its failures also arrive here and
            // become "5011".
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * Public, and it builds a new instance rather than filling this one, so it can decode a single
     * item's JSON on its own.
     */
    public News getInstance(String data) throws JSONException {

        // All fixed keys are removed before setAttributesByJSON, so only unknown keys become
        // attributes. news_segment_conditions is taken as JSON text and parsed by Gson into a raw
        // Map, where a missing key gives null and numbers come back as Double: {"age":20} becomes
        // age -> 20.0.
        try {
            //  自身のクラスを生成
            News instance = new News();

            //  jsonをインスタンスにセットする
            JSONObject json = new JSONObject(data);

            //  authorをセットする
            instance.author = removeKeyFromJSON(json, "author");
            //  release_flgをセットする
            instance.release_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "release_flg"));
            //  categoryをセットする
            instance.category = removeKeyFromJSON(json, "category");
            //  category_nameをセットする
            instance.category_name = removeKeyFromJSON(json, "category_name");
            //  news_idをセットする
            instance.news_id = removeKeyFromJSON(json, "news_id");
            //  tenant_idをセットする
            instance.tenant_id = removeKeyFromJSON(json, "tenant_id");
            //  photoをセットする
            instance.photo = removeKeyFromJSON(json, "photo");
            //  dateをセットする
            instance.date = CalendarUtil.getCalendar(removeKeyFromJSON(json, "date"));
            //  descriptionをセットする
            instance.description = removeKeyFromJSON(json, "description");
            //  genreをセットする
            instance.genre = removeKeyFromJSON(json, "genre");
            //  genre_nameをセットする
            instance.genre_name = removeKeyFromJSON(json, "genre_name");
            //  release_end_dateをセットする
            instance.release_end_date = CalendarUtil.getCalendar(removeKeyFromJSON(json, "release_end_date"));
            //  release_from_dateをセットする
            instance.release_from_date = CalendarUtil.getCalendar(removeKeyFromJSON(json, "release_from_date"));
            //  release_target_kbnをセットする
            instance.release_target_kbn = removeKeyFromJSON(json, "release_target_kbn");
            //  release_target_kbn_nameをセットする
            instance.release_target_kbn_name = removeKeyFromJSON(json, "release_target_kbn_name");
            //  rss_flgをセットする
            instance.rss_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "rss_flg"));
            //  titleをセットする
            instance.title = removeKeyFromJSON(json, "title");
            //  urlをセットする
            instance.url = removeKeyFromJSON(json, "url");
            //  use_push_flgをセットする
            instance.use_push_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "use_push_flg"));
            //  push_done_flgをセットする
            instance.push_done_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "push_done_flg"));
            //  push_timeをセットする。
            instance.push_time = CalendarUtil.getCalendar(removeKeyFromJSON(json, "push_time"));
            //  セグメントオプション用のプロパティをセット
            instance.news_segment_conditions = new Gson().fromJson(removeKeyFromJSON(json, "news_segment_conditions"), Map.class);
            //  マッチングフラグをセット
            instance.match_segment_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "match_segment_flg"));

            //  attributeをセットする
            instance.setAttributesByJSON(json);
            //  不要パラメータの属性除外
            instance.removeUnnecessaryItemsFromAttributes();

            // Leftover keys such as "a":"null" are stored as null by convertToMap.
            return instance;

        } catch (JSONException e) {
            // Rethrown so that getInstanceList decides the error code.
            throw e;
        }
    }

    public java.lang.String getAuthor() { return this.author; }

    public java.lang.Boolean isReleaseFlg() { return this.release_flg; }

    public java.lang.String getCategory() { return this.category; }

    public java.lang.String getCategoryName() { return this.category_name; }

    public java.lang.String getNewsId() { return this.news_id; }

    public java.lang.String getTenantId() { return this.tenant_id; }

    public java.lang.String getPhoto() { return this.photo; }

    /**
     * Returns the stored Calendar itself, so changing it changes this item.
     */
    public java.util.Calendar getDate() { return this.date; }

    public java.lang.String getDescription() { return this.description; }

    public java.lang.String getGenre() { return this.genre; }

    public java.lang.String getGenreName() { return this.genre_name; }

    public java.util.Calendar getReleaseEndDate() { return this.release_end_date; }

    public java.util.Calendar getReleaseFromDate() { return this.release_from_date; }

    public java.lang.String getReleaseTargetKbn() { return this.release_target_kbn; }

    public java.lang.String getReleaseTargetKbnName() { return this.release_target_kbn_name; }

    public java.lang.Boolean isRssFlg() { return this.rss_flg; }

    public java.lang.String getTitle() { return this.title; }

    public java.lang.String getUrl() { return this.url; }

    public java.lang.Boolean isUsePushFlg() { return this.use_push_flg; }

    public java.lang.Boolean isPushDoneFlg() { return this.push_done_flg; }

    public java.util.Calendar getPushTime() { return this.push_time; }

    /**
     * Returns the map parsed by Gson itself, not a copy.
     */
    public java.util.Map<String, Object> getNewsSegmentConditions() {
        return news_segment_conditions;
    }

    public java.lang.Boolean getMatchSegmentFlg() {
        return match_segment_flg;
    }

    public void setAuthor(java.lang.String author) { this.author = author; }

    public void setReleaseFlg(java.lang.Boolean release_flg) { this.release_flg = release_flg; }

    public void setCategory(java.lang.String category) { this.category = category; }

    public void setCategoryName(java.lang.String category_name) { this.category_name = category_name; }

    public void setNewsId(java.lang.String news_id) { this.news_id = news_id; }

    public void setTenantId(java.lang.String tenant_id) { this.tenant_id = tenant_id; }

    public void setPhoto(java.lang.String photo) { this.photo = photo; }

    public void setDate(java.util.Calendar date) { this.date = date; }

    public void setDescription(java.lang.String description) { this.description = description; }

    public void setGenre(java.lang.String genre) { this.genre = genre; }

    public void setGenreName(java.lang.String genre_name) { this.genre_name = genre_name; }

    public void setReleaseEndDate(java.util.Calendar release_end_date) { this.release_end_date = release_end_date; }

    public void setReleaseFromDate(java.util.Calendar release_from_date) { this.release_from_date = release_from_date; }

    public void setReleaseTargetKbn(java.lang.String release_target_kbn) { this.release_target_kbn = release_target_kbn; }

    public void setReleaseTargetKbnName(java.lang.String release_target_kbn_name) { this.release_target_kbn_name = release_target_kbn_name; }

    public void setRssFlg(java.lang.Boolean rss_flg) { this.rss_flg = rss_flg; }

    public void setTitle(java.lang.String title) { this.title = title; }

    public void setUrl(java.lang.String url) { this.url = url; }

    public void setUsePushFlg(java.lang.Boolean use_push_flg) { this.use_push_flg = use_push_flg; }

    public void setPushDoneFlg(java.lang.Boolean push_done_flg) { this.push_done_flg = push_done_flg; }

    public void setPushTime(java.util.Calendar push_time) { this.push_time = push_time; }

    /**
     * Stores the caller's map as is.
     */
    public void setNewsSegmentConditions(java.util.Map<String, Object> news_segment_conditions) {
        this.news_segment_conditions = news_segment_conditions;
    }

    public void setMatchSegmentFlg(java.lang.Boolean match_segment_flg) {
        this.match_segment_flg = match_segment_flg;
    }
}
