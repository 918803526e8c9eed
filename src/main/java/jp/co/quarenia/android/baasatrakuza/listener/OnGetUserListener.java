/*
 * Callback shared by user registration and lookup, receiving the User model and the response
 * status.
 */
package jp.co.quarenia.android.baasatrakuza.listener;

import jp.co.quarenia.android.baasatrakuza.model.User;
import jp.co.quarenia.android.baasatrakuza.core.RKZResponseStatus;

/**
 * ユーザー登録・取得時のコールバックリスナー
 */
public interface OnGetUserListener {
    void onGetUser(User user, RKZResponseStatus status);
}
