/*
 * Static access to the route master rows stored as RouteTable entities, built on ORMLite. Each
 * method creates its own DatabaseHelper, gets a Dao or the connection source from it, runs one
 * operation and closes the helper in a finally block, so calls share no connection state. All
 * methods are static synchronized, so calls on this class run one at a time, while the other DAO
 * classes lock on their own class objects. Caught exceptions are logged and never rethrown: reads
 * return null, and writes and deletes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.quarenia.musenavi.entity.RouteTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * Route(ルートマスタ) ORMLite Entity DAO
 *
 */
public class RouteDAO {

    /**
     * Log tag under which each caught database exception of this class is written with its stack
     * trace.
     */
    private static final String TAG = "RouteDAO";

    /**
     * インスタンス生成不可のためコンストラクタはprivateに
     *
     */
    private RouteDAO() {
    }

    /**
     * Route(ルートマスタ)表からRouteCodeが一致するレコードを取得する
     *
     * @param context
     * @param routeCd
     * @return
     *   取得結果またはnull（エラー時）
     */
    public static synchronized RouteTable selectByCode(Context context, String routeCd) {

        // レコード格納用変数
        RouteTable result = null;
        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        // queryForId looks the row up by the entity's id field. A missing row and a caught
        // exception both end in null, so a caller cannot tell "not found" from an error.
        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
            result = dao.queryForId(routeCd);

        } catch (Exception e) {
        	
            Log.e(TAG, "SQLエラー発生", e);
            result = null;
        } finally {
            // Runs on success and on failure alike, so each call releases the helper it created
            // before returning.
            helper.close();
        }

        return result;
    }

    /**
     * Route(ルートマスタ)表のすべてのレコードを取得する
     *
     * @param context
     * @return
     *   取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<RouteTable> selectAll(Context context) {
        // レコード格納用変数
        List<RouteTable> result = new ArrayList<RouteTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        // The empty ArrayList above is always replaced. On success it holds the query result,
        // which is an empty list when the table has no rows; on an exception it becomes null.
        try {
            Dao<RouteTable, String> dao = helper.getDao(RouteTable.class);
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
     * Route(ルートマスタ)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param routeTable
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, RouteTable routeTable) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        // createOrUpdate decides by the entity's id: if a row with that id exists it is updated,
        // otherwise a new row is inserted.
        try {
            Dao<RouteTable,String> dao = helper.getDao(RouteTable.class);
            dao.createOrUpdate(routeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Route(ルートマスタ)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param list
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, List<RouteTable> list) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        // Rows are written one by one and no transaction is opened here. If the third of five
        // entries fails, the first two stay written, the last two are skipped, and false is
        // returned. An empty list returns true, and a null list throws inside the try and returns
        // false.
        try {
            Dao<RouteTable,String> dao = helper.getDao(RouteTable.class);
            for (RouteTable routeTable : list) {
                dao.createOrUpdate(routeTable);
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
     * Route(ルートマスタ)表からroute_codeが一致するレコードを削除する
     *
     * @param context
     * @param route_code
     *   削除対象のレコードroute_code
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context, String route_code) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable,String> dao = helper.getDao(RouteTable.class);
            // The count of deleted rows is ignored, so an id that matches nothing still yields
            // true; only an exception yields false.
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
     * Route(ルートマスタ)のデータをすべて削除する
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
            // Empties the table by dropping and recreating it rather than deleting rows, and the
            // true flag makes the drop ignore errors such as a missing table. If createTable then
            // fails, the table is left absent and false is returned.
            TableUtils.dropTable(
                    helper.getConnectionSource(), RouteTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),RouteTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Route(ルートマスタ)表からRouteTableに一致するレコードを削除する
     *
     * @param context
     * @param routeTable
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,RouteTable routeTable) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable,String> dao = helper.getDao(RouteTable.class);
            // The row is chosen by the id held in the given entity; its other field values play no
            // part in which row is removed.
            dao.delete(routeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Route(ルートマスタ)表からRouteTableに一致する複数のレコードを一括削除する
     *
     * @param context
     * @param list
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,List<RouteTable> list) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteTable,String> dao = helper.getDao(RouteTable.class);
           // One call removes every listed entity by its id; entries that match no row do not turn
           // the result false.
           dao.delete(list);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

}
