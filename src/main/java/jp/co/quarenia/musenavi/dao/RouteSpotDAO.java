/*
 * Static access to the rows that tie routes to spots (RouteSpotTable) through ORMLite. Besides id
 * lookup, bulk reads, upserts, deletes and a drop-and-recreate clear, it can list one route's
 * spots sorted by route_order and fetch the spot at one exact position of a route. Each method
 * builds a new DatabaseHelper, runs its Dao call or built query in a try block, logs exceptions
 * under TAG and closes the helper in finally. All methods are static synchronized on this class,
 * so they never overlap with each other. Failures come back as null from reads and false from
 * writes.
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

import jp.co.quarenia.musenavi.entity.RouteSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * RouteSpot(経路・スポット紐付け) ORMLite Entity DAO
 *
 */
public class RouteSpotDAO {

    /**
     * Log tag shared by every error message of this class.
     */
    private static final String TAG = "RouteSpotDAO";

    /**
     * インスタンス生成不可のためコンストラクタはprivateに
     *
     */
    private RouteSpotDAO() {
    }

    /**
     * RouteSpot(経路・スポット紐付け)表からRouteCodeが一致するレコードを取得する
     *
     * @param context
     * @param routeCd
     * @return
     *   取得結果またはnull（エラー時）
     */
    public static synchronized RouteSpotTable selectByCode(Context context, String routeCd) {

        // レコード格納用変数
        RouteSpotTable result = null;
        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper.getDao(RouteSpotTable.class);
            // queryForId searches by the entity's id field, whatever column that is. An unknown id
            // and a caught exception both give null.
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
     * RouteSpot(経路・スポット紐付け)表のすべてのレコードを取得する
     *
     * @param context
     * @return
     *   取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<RouteSpotTable> selectAll(Context context) {
        // レコード格納用変数
        List<RouteSpotTable> result = new ArrayList<RouteSpotTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper.getDao(RouteSpotTable.class);
            // On success this is the full row list, which is empty for an empty table. The initial
            // ArrayList is discarded either way, and the result becomes null only when an
            // exception is caught.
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
     * RouteSpot(経路・スポット紐付け)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param routeSpotTable
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, RouteSpotTable routeSpotTable) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable,String> dao = helper.getDao(RouteSpotTable.class);
            // The existence check inside createOrUpdate uses the entity's id: a matching row is
            // updated, otherwise the entity is inserted.
            dao.createOrUpdate(routeSpotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteSpot(経路・スポット紐付け)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param list
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, List<RouteSpotTable> list) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable,String> dao = helper.getDao(RouteSpotTable.class);
            // The entries are saved in list order with no transaction. For example, if entry 4 of
            // 6 throws, entries 1 to 3 are kept, entries 5 and 6 are never attempted, and the
            // method returns false.
            for (RouteSpotTable routeSpotTable : list) {
                dao.createOrUpdate(routeSpotTable);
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
     * RouteSpot(経路・スポット紐付け)表からroute_codeが一致するレコードを削除する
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
            Dao<RouteSpotTable,String> dao = helper.getDao(RouteSpotTable.class);
            // Succeeds even when no row has this id, because the returned delete count is not
            // examined.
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
     * RouteSpot(経路・スポット紐付け)のデータをすべて削除する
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
            // Clears all links by dropping the table (the true flag ignores drop errors) and
            // creating it again empty. A failure in createTable leaves no table and makes the
            // method return false.
            TableUtils.dropTable(
                    helper.getConnectionSource(), RouteSpotTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),RouteSpotTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteSpot(経路・スポット紐付け)表からRouteSpotTableに一致するレコードを削除する
     *
     * @param context
     * @param routeSpotTable
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,RouteSpotTable routeSpotTable) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable,String> dao = helper.getDao(RouteSpotTable.class);
            // Removal uses the id taken from the given entity.
            dao.delete(routeSpotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * RouteSpot(経路・スポット紐付け)表からRouteSpotTableに一致する複数のレコードを一括削除する
     *
     * @param context
     * @param list
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,List<RouteSpotTable> list) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable,String> dao = helper.getDao(RouteSpotTable.class);
           // Deletes the whole list by the ids of its entities in a single Dao call.
           dao.delete(list);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * 指定ルートのスポットをroute_order昇順で取得する
     *
     * @param context
     * @param routeCode
     * @return 取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<RouteSpotTable> select(Context context, String routeCode) {
        // Overwritten by the query result or by null; the caller never receives this empty list.
        List<RouteSpotTable> results = new ArrayList<RouteSpotTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper.getDao(RouteSpotTable.class);
            QueryBuilder<RouteSpotTable, String> builder;

            // SELECT([route_order] SORT ASC)
            builder = dao.queryBuilder();
            // Ascending sort, so spots come back in route order. For example, rows stored with
            // route_order 3, 1, 2 are returned as 1, 2, 3.
            builder.orderBy("route_order",true);
            // Keeps only rows whose Route column equals routeCode. An unknown route code gives an
            // empty list, not null.
            builder.where().eq("Route",routeCode);

            PreparedQuery<RouteSpotTable> query = builder.prepare();
            results = dao.query(query);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            results = null;
        } finally {
            helper.close();
        }

        return results;
    }


    /**
     * 指定ルート・指定順番のスポットを取得します.
     *
     * @param context
     * @param routeCode
     * @param selectedOrder
     * @return 該当スポットまたはnull
     */
    public static synchronized RouteSpotTable selectPrevSpot(Context context, String routeCode, Integer selectedOrder) {

        RouteSpotTable spot = null;
        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<RouteSpotTable, String> dao = helper.getDao(RouteSpotTable.class);

            QueryBuilder<RouteSpotTable, String> builder;
            builder = dao.queryBuilder();
            // Both conditions must hold: the route column equals routeCode and route_order equals
            // selectedOrder exactly. With selectedOrder 3, the spot stored at order 3 is returned;
            // the method does not step to another order itself.
            builder.where().eq("route",routeCode).and().eq("route_order",selectedOrder);
            PreparedQuery<RouteSpotTable> query = builder.prepare();
            // queryForFirst returns the first matching row, or null when nothing matches. Null
            // here can also mean that an exception was caught.
            spot = dao.queryForFirst(query);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            spot = null;
        } finally {
            helper.close();
        }
        return spot;
    }

}
