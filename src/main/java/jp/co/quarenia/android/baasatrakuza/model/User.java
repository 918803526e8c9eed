package jp.co.quarenia.android.baasatrakuza.model;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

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
        // Only user_access_token is taken out as a field; every other key stays in the attributes.
        // Unlike RKZObjectData, there is no call to drop unnecessary items.
        return readContentsData(response, json -> {
            User instance = new User();
            instance.user_access_token = removeKeyFromJSON(json, "user_access_token");
            instance.setAttributesByJSON(json);
            return instance;
        });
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
