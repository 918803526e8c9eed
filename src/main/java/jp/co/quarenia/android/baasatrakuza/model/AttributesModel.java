/*
 * Base for models that copy known JSON keys into typed fields and keep every other key in the
 * mutable attributes map. The constructor calls the two abstract hooks so each subclass fills
 * fixationItems and unnecessaryItems. A subclass decoder pulls each known key out with
 * removeKeyFromJSON, passes what is left to setAttributesByJSON, and then prunes with the remove
 * methods. convertToMap and convertToList recurse through nested JSON, turning arrays into lists,
 * objects into maps, and objects tagged as upload files into RKZUploadFile instances.
 */
package jp.co.quarenia.android.baasatrakuza.model;

import android.util.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拡張用属性クラス
 */
abstract class AttributesModel extends BaseData {

    /** 固定項目 */
    protected transient List<String> fixationItems;

    /** 不要項目 */
    protected transient List<String> unnecessaryItems;

    /** 拡張可能型属性 */
    protected Map<String, Object> attributes = new HashMap<>();

    /**
     * コンストラクタ
     */
    AttributesModel() {
        // The hooks run before any subclass field initializers, so they may only assign the lists
        // declared in this class.
        initFixationItems();
        initUnnecessaryItems();
    }

    /**
     * 指定したキーのJSONのValueを取得し、JSONから指定したKeyを削除する
     * @param data 対象JSON
     * @param key　除外するキー
     * @return　指定したKeyの値、Keyが存在しない場合はnull
     */
    protected String removeKeyFromJSON(JSONObject data, String key) {

        String result = null;
        // isNull is true both for a missing key and for JSON null, so both give null; numbers and
        // booleans come back in string form.
        if (!data.isNull(key)) {
            result = data.optString(key, null);
        }
        // The key is removed even when its value is null, so it can never reach the extension
        // attributes later.
        data.remove(key);

        return result;
    }

    /**
     * JSONObjectから拡張項目の抽出
     * @param data 対象JSON
     */
    protected void setAttributesByJSON(JSONObject data) {

        // setAttributes may have stored null, so a fresh map is created before merging.
        if (attributes == null) {
            attributes = new HashMap<>();
        }
        // putAll merges: keys from the JSON overwrite existing entries, and all other existing
        // entries are kept.
        attributes.putAll(convertToMap(data));
    }

    /**
     * JSONObjectをMapに変換して返す
     * @param data 変換元JSON
     * @return Map 変換したMap
     */
    protected Map<String, Object> convertToMap(JSONObject data) {

        Map<String, Object> result = new HashMap<>();
        JSONArray keys = data.names();

        // names() returns null for an empty object, which gives an empty map here.
        if (keys == null) {
            return result;
        }

        for (int i = 0; i < keys.length(); i++) {

            String key = keys.optString(i);
            Object object = data.opt(key);

            if (object instanceof JSONArray) {

                List<Object> value = convertToList((JSONArray) object);
                result.put(key, value);

            } else if (object instanceof JSONObject) {

                // Map/ファイルタイプの場合
                JSONObject obj = (JSONObject)object;
                // Only an object whose "__type__" equals the upload-file marker is decoded; its
                // Base64 "upload_file", "file_name" and "mime_type" become one RKZUploadFile
                // instead of a nested map.
                if (obj.has("__type__") && obj.opt("__type__").equals("__rkzUploadFileData__")) {

                    // 添付タイプのファイルならアップロード用インスタンスに変換
                    byte[] file = Base64.decode((String)obj.opt("upload_file"), Base64.DEFAULT);
                    String name = (String)obj.opt("file_name");
                    String type = (String)obj.opt("mime_type");
                    RKZUploadFile upfile = new RKZUploadFile(file, name, type);
                    result.put(key, upfile);

                } else {

                    Map<String, Object> value = convertToMap(obj);
                    result.put(key, value);
                }

            } else {
                // JSONObjectの値がnullの場合、”NULL” のチェック
                if (object == null || "NULL".equals(object.toString().toUpperCase())) {
                    result.put(key, null);
                } else {
                    result.put(key, object);
                }
            }
        }

        return result;
    }

    /**
     * JSONArrayをリストに変換して返す
     * @param data 変換元JSON
     * @return List 変換したリスト
     */
    protected List<Object> convertToList(JSONArray data) {

        List<Object> result = new ArrayList<>();

        // Array elements are converted by type only, so JSON null elements stay as JSONObject.NULL
        // and an element is never turned into an RKZUploadFile itself; objects inside the array
        // still go through convertToMap.
        for (int i = 0; i < data.length(); i++) {

            Object object = data.opt(i);

            if (object instanceof JSONArray) {
                List<Object> parse = convertToList((JSONArray) object);
                result.add(parse);

            } else if (object instanceof JSONObject) {
                Map<String, Object> parse = convertToMap((JSONObject) object);
                result.add(parse);

            } else {
                result.add(object);
            }
        }

        return result;
    }

    /**
     * 固定パラメータの属性除外
     */
    public void removeFixationItemsFromAttributes() {
        // A null map is replaced by an empty one instead of being iterated.
        if (attributes == null) {
            attributes = new HashMap<>();
        } else {
            for (String item : fixationItems) {
                if (attributes.containsKey(item)) {
                    attributes.remove(item);
                }
            }
        }
    }

    /**
     * 不要パラメータの属性除外
     */
    public void removeUnnecessaryItemsFromAttributes() {
        if (attributes == null) {
            attributes = new HashMap<>();
        } else {
            for (String item : unnecessaryItems) {
                if (attributes.containsKey(item)) {
                    attributes.remove(item);
                }
            }
        }
    }

    /**
     * 固定項目を初期化する
     */
    protected abstract void initFixationItems();

    /**
     * 不要項目を初期化する
     */
    protected abstract void initUnnecessaryItems();

    /**
     * Returns the live map, so changes made by the caller change this model.
     */
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    public Object getAttributesValue(String key) {

        //　拡張属性を取得
        if (attributes != null && attributes.containsKey(key)) {
            return attributes.get(key);
        } else {
            return null;
        }
    }

    /**
     * Only String values are returned; a number or any other type gives null rather than being
     * converted.
     */
    public String getAttributesValueString(String key) {

        // 拡張属性を取得 & String型にキャスト
        String result;
        result = null;
        if (attributes != null && attributes.containsKey(key)) {
            Object obj = attributes.get(key);
            if (obj instanceof String) {
                result = String.valueOf(obj);
            }
        }

        return result;
    }

    public RKZUploadFile getAttributesValueRKZUploadFile(String key) {

        //　拡張属性を取得 & RKZUploadFile型にキャスト
        RKZUploadFile result;
        result = null;
        if (attributes != null && attributes.containsKey(key)) {
            Object obj = attributes.get(key);
            if (obj instanceof RKZUploadFile) {
                result = (RKZUploadFile) obj;
            }
        }

        return result;
    }

    /**
     * Stores the caller's map itself, and null is allowed; the setters and merge recreate a map
     * when needed.
     */
    public void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public void setAttributesValue(String key, Object value) {

        //　拡張属性にセット
        if (this.attributes == null) {
            attributes = new HashMap<>();
        }

        attributes.put(key, value);
    }

    /**
     * Does nothing when attributes is null.
     */
    public void removeArrributesValue(String key) {

        //　拡張属性を削除
        if (attributes != null) {
            attributes.remove(key);
        }
    }
}
