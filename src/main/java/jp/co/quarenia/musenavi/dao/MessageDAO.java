/*
 * Static access to MessageTable rows through an ORMLite Dao keyed by a String id. Each public
 * method builds its own DatabaseHelper from the given Context, runs one read or write and closes
 * the helper in finally, so no helper is kept between calls. Exceptions thrown after the helper is
 * built are caught and logged under TAG; reads then return null and writes return false. Every
 * public method is synchronized static, so calls into this class run one at a time on the class
 * lock.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MessageDAO
 *
 */
public class MessageDAO {

    /** ログ用のTag */
    private static final String TAG = "MessageDAO";

    /**
     * コンストラクタ <br>
     * privateにして生成されないようにする。
     */
    private MessageDAO() {
    }

    /**
     * 1件取得
     *
     * @param context アプリケーションコンテキスト
     * @param code メッセージコード
     * @return MessageTable
     */
    public synchronized static MessageTable selectByCode(Context context, String code) {

        // Stays null both when no row has this code and when the lookup throws, so a null result
        // alone does not tell the two apart.
        MessageTable ret = null;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            ret = message_dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            // Runs after success and after a caught exception alike, so each call releases the
            // helper it created.
            helper.close();
        }

        return ret;
    }

    /**
     * 全件取得
     *
     * @param context アプリケーションコンテキスト
     * @return List<MessageTable>
     */
    public synchronized static List<MessageTable> selectAll(Context context) {

        List<MessageTable> ret = null;
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // An empty table gives an empty list; null comes back only when an exception was
            // caught.
            ret = message_dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * 1件登録/更新
     *
     * @param context アプリケーションコンテキスト
     * @param messageTable MessageTable
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean insertOrUpdate(Context context, MessageTable messageTable) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // createOrUpdate inserts when no row has this object's id and updates that row
            // otherwise, so saving the same id twice leaves one row.
            message_dao.createOrUpdate(messageTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            ret = false;
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * 複数件登録/更新
     *
     * @param context アプリケーションコンテキスト
     * @param messageTableList List<MessageTable>
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean insertOrUpdate(Context context, List<MessageTable> messageTableList) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // Items are written one by one with no transaction here: if the third of five throws,
            // the first two stay written, the rest are skipped and the method returns false. An
            // empty list writes nothing and returns true; a null list throws inside the try and
            // returns false.
            for (MessageTable messageTable : messageTableList) {
                message_dao.createOrUpdate(messageTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            ret = false;
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * メッセージコードで指定された1件を削除
     *
     * @param context アプリケーションコンテキスト
     * @param code メッセージコード
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean delete(Context context, String code) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // A code that matches no row deletes nothing and throws nothing, so the method still
            // returns true.
            message_dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            ret = false;
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * 全件削除
     *
     * @param context アプリケーションコンテキスト
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean deleteAll(Context context) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {

            // The table is dropped and recreated instead of deleting rows; the true argument tells
            // dropTable to ignore its own errors, so a missing table does not stop the create. If
            // createTable then throws, the table stays dropped and false is returned.
            try {
                // テーブルの削除
                TableUtils.dropTable(helper.getConnectionSource(), MessageTable.class, true);

                // テーブルの作成
                TableUtils.createTable(helper.getConnectionSource(), MessageTable.class);
            } catch (Exception e) {
                Log.e(TAG, "SQLエラー発生", e);
                ret = false;
            }

        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * 指定されたMessageTableを1件削除
     *
     * @param context アプリケーションコンテキスト
     * @param messageTable 削除対象
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean delete(Context context, MessageTable messageTable) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // ORMLite finds the row to delete by this object's id, so its other fields need not
            // match what is stored.
            message_dao.delete(messageTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            ret = false;
        } finally {
            helper.close();
        }

        return ret;
    }

    /**
     * 指定されたMessageTableを複数件削除
     *
     * @param context アプリケーションコンテキスト
     * @param messageTableList 削除対象
     * @return 正常終了ならtrue/エラーならfalse
     */
    public synchronized static boolean delete(Context context, List<MessageTable> messageTableList) {

        boolean ret = true;

        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<MessageTable, String> message_dao = helper.getDao(MessageTable.class);

            // The whole list goes to ORMLite in one call, unlike the per-item loop in the list
            // insertOrUpdate.
            message_dao.delete(messageTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            ret = false;
        } finally {
            helper.close();
        }

        return ret;
    }

}
