/*
 * Decodes a response whose "contents" object holds a "data" array of i18n translation-master
 * entries into LocaleData objects. getInstanceList checks the envelope and calls getInstance on
 * each element. getInstance removes each fixed key from the element's JSON, derives a
 * java.util.Locale from language_cd, and leaves the remaining keys as extension attributes. The
 * language name is read from the server key "language_cd_name".
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * i18n翻訳マスタのデータ部
 */
public class LocaleData extends AttributesModel {

    private String code;
    private String name;
    private Boolean default_flg;
    private String language_cd;
    private String language_name;
    private Integer sort_no;
    private Boolean not_use_flg;

    /**
     * Not read from JSON; it is derived from language_cd in getInstance and stays null when
     * language_cd is empty.
     */
    private Locale locale;

    /**
     * コンストラクタ
     */
    public LocaleData() {
        super();
    }

    /**
     * RKZResponseを自身のクラスに変換して返す
     * @param response 通信結果のJSON
     * @return　List<BaseData> 自身のクラスのインスタンスをJSONからデコードしたもの
     * @throws RKZResponseStatus JSONが正常でない場合
     */
    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {

        try {

            // baseのレスポンスからコンテンツ部分を取得
            JSONObject json = new JSONObject(response);
            // A missing contents block is an SDK error "5011", while contents without data yield
            // an empty list.
            if (isNoData(json, "contents"))
                throw new RKZResponseStatus("5011", "SDKエラー");

            // 自身のデータを取得
            JSONObject contents = json.optJSONObject("contents");
            if (isNoData(contents, "data"))
                return new ArrayList<>();

            JSONArray jsonArray = contents.optJSONArray("data");

            List<BaseData> result = new ArrayList<BaseData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is taken in string form and parsed again in getInstance.
                String data = jsonArray.optString(i);
                // Called on this, but it builds a new instance, so this object's own fields are
                // left untouched.
                LocaleData entity = this.getInstance(data);
                result.add(entity);
            }

            return result;

        } catch (JSONException e) {
            // Parse failures map to the same "5011" code, carrying the parser's message.
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }


    /**
     * JSONデータを自身のクラスに変換して返す
     * @param data 自身クラスのJSON
     * @return　LocaleData 自身のクラスのインスタンスをデコードしたもの
     * @throws RKZResponseStatus JSONが正常にパースされない場合の例外
     */
    private LocaleData getInstance(String data) throws RKZResponseStatus {

        LocaleData instance = new LocaleData();

        try {

            JSONObject json = new JSONObject(data);

            // インスタンスに値を設定
            instance.code = removeKeyFromJSON(json, "code");
            instance.name = removeKeyFromJSON(json, "name");
            instance.default_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "default_flg"));
            instance.language_cd = removeKeyFromJSON(json, "language_cd");
            instance.language_name = removeKeyFromJSON(json, "language_cd_name");
            instance.sort_no = StringUtil.parseInteger(removeKeyFromJSON(json, "sort_no"));
            instance.not_use_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "not_use_flg"));

            // LocaleをセットするJavaオブジェクト
            if (!StringUtil.isEmpty(instance.language_cd)) {
                // Only the first two parts are used: "ja-JP" gives Locale("ja","JP"), "ja" gives
                // Locale("ja"), and "zh-Hant-TW" gives Locale("zh","Hant") with "TW" dropped.
                String[] language_ful = instance.language_cd.split("-");
                if (language_ful.length > 1) {
                    // 2-3 digit code 例) ja-JP
                    instance.locale = new Locale(language_ful[0], language_ful[1]);
                } else {
                    // 2 or 3 digit code 例) ja
                    instance.locale = new Locale(instance.language_cd);
                }
            }

            // 残ったものは拡張属性
            instance.setAttributesByJSON(json);
            // unnecessaryItems is empty for this class, so this call changes nothing; the fixed
            // keys were already taken out above.
            instance.removeUnnecessaryItemsFromAttributes();

        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }

        return instance;
    }

    /**
     * 固定項目を初期化する
     */
    @Override
    protected void initFixationItems() {
        // The names are the server keys, so the display name is listed as "language_cd_name";
        // "attribute" and "locale" are also listed so removeFixationItemsFromAttributes strips
        // them.
        fixationItems = new ArrayList<>();
        fixationItems.add("code");
        fixationItems.add("name");
        fixationItems.add("default_flg");
        fixationItems.add("language_cd");
        fixationItems.add("language_cd_name");
        fixationItems.add("sort_no");
        fixationItems.add("not_use_flg");
        fixationItems.add("attribute");
        fixationItems.add("locale");
    }

    @Override
    protected void initUnnecessaryItems() {
        unnecessaryItems = new ArrayList<>();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the same field as getName.
     */
    public String geName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the same field as isDefaultFlg.
     */
    public Boolean isefaultFlg() {
        return default_flg;
    }

    public Boolean isDefaultFlg() {
        return default_flg;
    }

    public void setDefaultFlg(Boolean default_flg) {
        this.default_flg = default_flg;
    }

    public String getLanguageCd() {
        return language_cd;
    }

    public void setLanguageCd(String language_cd) {
        this.language_cd = language_cd;
    }

    public String getLanguageName() {
        return language_name;
    }

    public void setLanguageName(String language_cd_name) {
        this.language_name = language_cd_name;
    }

    public Integer getSortNo() {
        return sort_no;
    }

    public void setSortNo(Integer sort_no) {
        this.sort_no = sort_no;
    }

    public Boolean isNotUseFlg() {
        return not_use_flg;
    }

    public void setNotUseFlg(Boolean not_use_flg) {
        this.not_use_flg = not_use_flg;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
