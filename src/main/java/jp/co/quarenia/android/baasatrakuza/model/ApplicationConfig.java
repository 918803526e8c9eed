/*
 * Models the application settings response. Five fixed fields are read into typed members, and
 * each item is then handed to setAttributesByJSON, which is inherited from AttributesModel.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;
import jp.co.quarenia.android.baasatrakuza.util.CalendarUtil;
import jp.co.quarenia.android.baasatrakuza.util.StringUtil;

import org.json.JSONObject;

/**
 * アプリケーション設定 (サービス終了・Androidバージョンと拡張属性)
 */
public class ApplicationConfig extends AttributesModel {

    /** アプリ名 */
    private String name;
    /** サービス終了フラグ */
    private Boolean app_end_flg;
    /** サービス終了日 */
    private Calendar app_end_dte;
    /** サービス終了メッセージ */
    private String app_end_message;
    /** Androidバージョン */
    private String version_android;

    public ApplicationConfig() {
        super();
    }

    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        // Each element of contents.data becomes a new instance, so the receiver only acts as a
        // model. A missing or empty data array yields an empty list.
        return readContentsData(response, json -> {
            ApplicationConfig instance = new ApplicationConfig();
            instance.name = removeKeyFromJSON(json, "name");
            instance.app_end_flg = StringUtil.parseBoolean(removeKeyFromJSON(json, "app_end_flg"));
            instance.app_end_dte = CalendarUtil.getCalendar(removeKeyFromJSON(json, "app_end_dte"));
            instance.app_end_message = removeKeyFromJSON(json, "app_end_message");
            instance.version_android = removeKeyFromJSON(json, "version_android");
            // setAttributesByJSON runs on the same JSON object only after the five fixed keys have
            // gone through removeKeyFromJSON.
            instance.setAttributesByJSON(json);
            return instance;
        });
    }

    @Override
    protected void initFixationItems() {
        // Lists the same five keys that getInstanceList reads into fields.
        fixationItems = new ArrayList<>();
        fixationItems.add("name");
        fixationItems.add("app_end_flg");
        fixationItems.add("app_end_dte");
        fixationItems.add("app_end_message");
        fixationItems.add("version_android");
    }

    @Override
    protected void initUnnecessaryItems() {
        // No key is marked unnecessary for this model; the list is empty, not null.
        unnecessaryItems = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public Boolean isAppEndFlg() {
        return app_end_flg;
    }

    public Calendar getAppEndDte() {
        return app_end_dte;
    }

    public String getAppEndMessage() {
        return app_end_message;
    }

    public String getVersionAndroid() {
        return version_android;
    }
}
