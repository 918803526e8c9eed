package jp.co.quarenia.android.baasatrakuza.model;

import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * APIレスポンスから生成されるデータの基底クラス
 */
public abstract class BaseData {

    public BaseData() {
    }

    /**
     * RKZResponseを自身のクラスのリストに変換して返す
     * @param response 通信結果のJSON
     * @throws RKZResponseStatus JSONが正常でない場合
     */
    public abstract List<BaseData> getInstanceList(String response) throws RKZResponseStatus;

    /**
     * 指定したキーの値がない (キーなし、null、空文字、空のオブジェクト・配列) かを判定する
     */
    public boolean isNoData(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return true;
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) return ((JSONObject) value).length() == 0;
        if (value instanceof JSONArray) return ((JSONArray) value).length() == 0;
        return value.toString().length() == 0;
    }

    /**
     * レスポンスの contents.data 配列を返す。contents がない場合は例外、data がない場合は空の配列
     */
    protected JSONArray getContentsData(String response) throws RKZResponseStatus {
        try {
            JSONObject json = new JSONObject(response);
            if (isNoData(json, "contents"))
                throw new RKZResponseStatus("5011", "SDKエラー");
            JSONObject contents = json.optJSONObject("contents");
            if (contents == null || isNoData(contents, "data"))
                return new JSONArray();
            return contents.optJSONArray("data");
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }
}
