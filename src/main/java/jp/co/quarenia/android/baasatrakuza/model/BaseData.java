/*
 * Base class for response models. Each subclass turns a response's contents.data array into a list
 * of its own instances, using getContentsData to find the array and readContentsData to convert
 * each element. Errors surface as a thrown RKZResponseStatus with code 5011.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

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
        // isNull covers both a missing key and an explicit JSON null. Any other value counts as
        // empty only by its text length, so 0 and false count as data.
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
            // A contents value that is present but not an object, such as a plain string, also
            // gives an empty array here.
            if (contents == null || isNoData(contents, "data"))
                return new JSONArray();
            return contents.optJSONArray("data");
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
    }

    /**
     * レスポンスの contents.data の各要素を read で自身のクラスに変換したリストを返す (呼び出し側が要素を追加できる変更可能なリスト)
     */
    protected List<BaseData> readContentsData(String response, Function<JSONObject, BaseData> read) throws RKZResponseStatus {
        JSONArray jsonArray = getContentsData(response);
        List<BaseData> result = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is turned into text and parsed again. An element that is not an
                // object, such as a number, raises JSONException and becomes a 5011 status.
                result.add(read.apply(new JSONObject(jsonArray.optString(i))));
            }
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
        return result;
    }
}
