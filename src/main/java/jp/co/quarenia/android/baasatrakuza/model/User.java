package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザー情報 (アクセストークンと拡張属性)
 */
public class User extends AttributesModel {

    /** ユーザーアクセストークン */
    private String user_access_token;

    public User() {
        super();
    }

    @Override
    public List<BaseData> getInstanceList(String response) throws RKZResponseStatus {
        JSONArray jsonArray = getContentsData(response);
        List<BaseData> result = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = new JSONObject(jsonArray.optString(i));
                User instance = new User();
                instance.user_access_token = removeKeyFromJSON(json, "user_access_token");
                instance.setAttributesByJSON(json);
                result.add(instance);
            }
        } catch (JSONException e) {
            throw new RKZResponseStatus("5011", e.getMessage());
        }
        return result;
    }

    @Override
    protected void initFixationItems() {
        fixationItems = new ArrayList<>();
        fixationItems.add("user_access_token");
    }

    @Override
    protected void initUnnecessaryItems() {
        unnecessaryItems = new ArrayList<>();
    }

    public String getUserAccessToken() {
        return user_access_token;
    }
}
