/*
 * Builds extra request parameters for news requests from an access token and two favorite flags.
 * The setters return this so calls can be chained, and createExtensionAttribute turns the set
 * values into form-style keys under "contents[...]".
 */
package jp.co.quarenia.android.baasatrakuza.model;

import java.util.HashMap;
import java.util.Map;

/**
 * プロパティの設定
 * 独自リクエストパラメーターを設定する時等に使用
 */
public final class NewsExtensionAttribute {

    // メンバ変数
    public String user_access_token = null;
    /**
     * Defaults are false, so the favorite keys are left out unless they are enabled.
     */
    public Boolean show_favorite = false;
    public Boolean show_favorite_summary = false;

    // Settor

    /**
     * セットユーザーのアクセストークン
     * @param user_access_token
     * @return this
     */
    public NewsExtensionAttribute setUserAccessToken(String user_access_token) {
        this.user_access_token = user_access_token;
        return this;
    }

    /**
     * セットお気に入りフラグ
     * @param show_favorite
     * @return this
     */
    public NewsExtensionAttribute setShowFavorite(Boolean show_favorite) {
        this.show_favorite = show_favorite;
        return this;
    }

    /**
     * セットお気に入り数取得フラグ
     * @param show_favorite_summary
     * @return this
     */
    public NewsExtensionAttribute setShowFavoriteSummary(Boolean show_favorite_summary) {
        this.show_favorite_summary = show_favorite_summary;
        return this;
    }

    /**
     * 独自リクエストパラメーター
     * MAPに変換値をセットして返す
     * @return attributes
     */
    public Map<String, Object> createExtensionAttribute() {

        // For example, setUserAccessToken("t").setShowFavorite(true) gives two entries:
        // contents[user_access_token]="t" and contents[with_favorite_flg]="1". Flags are sent as
        // the string "1", and a false flag adds nothing.
        Map<String, Object> attributes = new HashMap<>();

        //ユーザー情報のアクセストークンが指定されている場合
        if (user_access_token != null) {
            attributes.put("contents[user_access_token]", user_access_token);
        }
        //お気に入りフラグが指定されている場合
        if (show_favorite) {
            attributes.put("contents[with_favorite_flg]", "1");
        }
        //お気に入り数取得フラグが指定されている場合
        if (show_favorite_summary) {
            attributes.put("contents[favorite_summary_flg]", "1");
        }

        return attributes;
    }
}
