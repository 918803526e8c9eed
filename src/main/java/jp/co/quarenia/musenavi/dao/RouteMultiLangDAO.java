/*
 * Static access to the per-language route name rows (RouteMultiLangTable) through ORMLite. It
 * offers lookup by id, reading all rows, filtering by language code, upserting one row or a list,
 * deleting by id, by entity or by list, and clearing the table. Each method opens a fresh
 * DatabaseHelper, does one operation inside try, logs any exception under TAG and closes the
 * helper in finally. Every method is static synchronized on this class, so two threads never run
 * these methods at the same time. Reads report failure as null, and writes and deletes report it
 * as false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * RouteMultiLang(多言語ルート名) ORMLite Entity DAO
 */
public class RouteMultiLangDAO {

    /**
     * Tag used for every error log line written by this class.
     */
    private static final String TAG = "RouteMultiLangDAO";

    /**
     * インスタンス生成不可のためコンストラクタはprivateに
     */
    private RouteMultiLangDAO() {
    }

    /**
     * RouteMultiLang(多言語ルート名)表からRouteCodeが一致するレコードを取得する
     *
     * @param context
     * @param routeCd
     * @return 取得結果またはnull（エラー時）
     */
    public static synchronized RouteMultiLangTable selectByCode(Context context, String routeCd) {

        // レコード格納用変数
        RouteMultiLangTable result = null;
        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // Lookup goes through the entity's id field, so routeCd must hold that id. Both "no
            // such row" and a caught exception produce null.
            result = dao.queryForId(routeCd);

        } catch (Exception e) {

            Log.e(TAG, "SQLエラー発生", e);
            result = null;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表のすべてのレコードを取得する
     *
     * @param context
     * @return 取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<RouteMultiLangTable> selectAll(Context context) {
        // レコード格納用変数
        List<RouteMultiLangTable> result = new ArrayList<RouteMultiLangTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // The query result replaces the preallocated list: a table with no rows yields an
            // empty list, while only an exception yields null.
            result = dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = null;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param routeMultiLangTable
     * @return true  成功
     * false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, RouteMultiLangTable routeMultiLangTable) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // createOrUpdate checks whether the entity's id exists and then updates that row or
            // inserts a new one, so calling it twice with the same id leaves a single row.
            dao.createOrUpdate(routeMultiLangTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param list
     * @return true  成功
     * false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, List<RouteMultiLangTable> list) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // Each entry is its own statement and there is no surrounding transaction. A failure
            // part way stops the loop and returns false while the entries before it remain saved.
            // An empty list does nothing and returns true.
            for (RouteMultiLangTable routeMultiLangTable : list) {
                dao.createOrUpdate(routeMultiLangTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表からroute_codeが一致するレコードを削除する
     *
     * @param context
     * @param route_code 削除対象のレコードroute_code
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context, String route_code) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // The number of rows removed is not checked, so deleting an absent id still returns
            // true.
            dao.deleteById(route_code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)のデータをすべて削除する
     *
     * @param context
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean deleteAll(Context context) {
        // boolean
        boolean result = true;

        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            // Drop-and-create clears the table in two steps, and the true flag tolerates a table
            // that is already missing. If the create step throws, the method returns false and no
            // table remains until it is created again.
            TableUtils.dropTable(
                    helper.getConnectionSource(), RouteMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), RouteMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表からRouteMultiLangTableに一致するレコードを削除する
     *
     * @param context
     * @param routeMultiLangTable
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context, RouteMultiLangTable routeMultiLangTable) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // The row is matched by the id field of the passed entity, and the deleted-row count
            // is discarded.
            dao.delete(routeMultiLangTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表からRouteMultiLangTableに一致する複数のレコードを一括削除する
     *
     * @param context
     * @param routeMultiLangTableList
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context, List<RouteMultiLangTable> routeMultiLangTableList) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            // Deletes all listed entities by their ids in one Dao call; an exception at any point
            // makes the method return false.
            dao.delete(routeMultiLangTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteMultiLang(多言語ルート名)表から言語コードが一致するレコードを取得する
     *
     * @param context
     * @param lang_cd
     * @return 取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<RouteMultiLangTable> selectByLang(Context context, String lang_cd) {
        // Replaced by the query result or by null; this initial empty list never reaches the
        // caller.
        List<RouteMultiLangTable> results = new ArrayList<RouteMultiLangTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteMultiLangTable, String> dao = helper.getDao(RouteMultiLangTable.class);
            QueryBuilder<RouteMultiLangTable, String> builder;

            // SELECT(ソート指定なし)
            builder = dao.queryBuilder();
            // Filters on the multi_lang_code column only. No orderBy is added, so the query sets
            // no row order.
            builder.where().eq("multi_lang_code", lang_cd);

            PreparedQuery<RouteMultiLangTable> query = builder.prepare();
            // A language code that matches no rows returns an empty list, not null. Null is kept
            // for a caught exception.
            results = dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            results = null;
        } finally {
            helper.close();
        }

        return results;
    }

}
