/*
 * Static access to spot rows (SpotTable) through ORMLite. It reads by id or reads all rows,
 * upserts one row or a list, deletes by id, by entity or by list, clears the table, and fetches a
 * spot by code only when its route_forced_flg is 1. Each call opens its own DatabaseHelper,
 * performs one Dao or TableUtils operation in a try block, logs any exception under TAG and closes
 * the helper in finally. Static synchronized methods make calls on this class run one at a time.
 * Errors surface as null from reads and false from writes.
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

import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * Spot(スポット) ORMLite Entity DAO
 *
 */
public class SpotDAO {

    /**
     * Tag for this class's error log entries.
     */
    private static final String TAG = "SpotDAO";

    /**
     * インスタンス生成不可のためコンストラクタはprivateに
     *
     */
    private SpotDAO() {
    }

    /**
     * Spot(スポット)表からSpotCodeが一致するレコードを取得する
     *
     * @param context
     * @param spotCd
     * @return
     *   取得結果またはnull（エラー時）
     */
    public static synchronized SpotTable selectByCode(Context context, String spotCd) {

        // レコード格納用変数
        SpotTable result = null;
        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable, String> dao = helper.getDao(SpotTable.class);
            // The lookup key is the entity's id field. A missing spot returns null, and so does a
            // caught exception.
            result = dao.queryForId(spotCd);

        } catch (Exception e) {
        	
            Log.e(TAG, "SQLエラー発生", e);
            result = null;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Spot(スポット)表のすべてのレコードを取得する
     *
     * @param context
     * @return
     *   取得結果（複数）またはnull（エラー時）
     */
    public static synchronized List<SpotTable> selectAll(Context context) {
        // レコード格納用変数
        List<SpotTable> result = new ArrayList<SpotTable>();

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable, String> dao = helper.getDao(SpotTable.class);
            // queryForAll gives an empty list for an empty table, so null from this method means
            // only that an exception occurred.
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
     * Spot(スポット)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param spotTable
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, SpotTable spotTable) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable,String> dao = helper.getDao(SpotTable.class);
            // Inserts the spot when no row has its id, otherwise overwrites that row.
            dao.createOrUpdate(spotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Spot(スポット)表にレコードの存在確認をとり、存在すれば更新、存在しなければ登録する
     *
     * @param context
     * @param list
     * @return true  成功
     *         false 失敗
     */
    public static synchronized boolean insertOrUpdate(
            Context context, List<SpotTable> list) {

        // boolean
        boolean result = true;
        //DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable,String> dao = helper.getDao(SpotTable.class);
            // Each spot is saved separately without a transaction. A failure stops the loop with
            // false returned, and earlier spots stay saved. An empty list returns true.
            for (SpotTable spotTable : list) {
                dao.createOrUpdate(spotTable);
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
     * Spot(スポット)表からcodeが一致するレコードを削除する
     *
     * @param context
     * @param code
     *   削除対象のレコードcode
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context, String code) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable,String> dao = helper.getDao(SpotTable.class);
            // Returns true whether or not a row with this code existed, since the delete count is
            // ignored.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Spot(スポット)のデータをすべて削除する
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
            // The table is dropped (drop errors are ignored by the true flag) and then created
            // again empty. If the create step fails, false is returned and the table is missing.
            TableUtils.dropTable(
                    helper.getConnectionSource(), SpotTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), SpotTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Spot(スポット)表からSpotTableに一致するレコードを削除する
     *
     * @param context
     * @param spotTable
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,SpotTable spotTable) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable,String> dao = helper.getDao(SpotTable.class);
            // Deletes the row whose id equals the id inside spotTable.
            dao.delete(spotTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }

        return result;
    }

    /**
     * Spot(スポット)表からSpotTableに一致する複数のレコードを一括削除する
     *
     * @param context
     * @param list
     * @return boolean 成功:true 失敗:false
     */
    public static synchronized boolean delete(Context context,List<SpotTable> list) {
        boolean result = true;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable,String> dao = helper.getDao(SpotTable.class);
           // All listed spots are deleted by id in one call; any exception makes the result false.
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
     * codeが一致し、route_forced_flgが1のスポットを取得する
     *
     * @param context
     * @param spotCd
     * @return 取得結果またはnull
     */
    public static synchronized SpotTable select(Context context, String spotCd) {
        SpotTable spot = null;

        // DatabaseHelper
        DatabaseHelper helper = new DatabaseHelper(context);

        try {
            Dao<SpotTable, String> dao = helper.getDao(SpotTable.class);
            QueryBuilder<SpotTable, String> builder;

            builder = dao.queryBuilder();
            // Both conditions must match. A spot with this code but a route_forced_flg other than
            // 1 yields null, just as an unknown code does.
            builder.where().eq("code",spotCd).and().eq("route_forced_flg",1);
            PreparedQuery<SpotTable> query = builder.prepare();
            // Takes the first matching row, or null when none matches.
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
