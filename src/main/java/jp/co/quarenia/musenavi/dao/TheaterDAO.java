/*
 * Static ORMLite data-access methods for TheaterTable rows keyed by a String, plus a search that
 * filters on both the exhibit and group columns. Each method makes a new DatabaseHelper, runs one
 * Dao or TableUtils operation, and closes the helper in finally whether or not the operation
 * threw. Errors are logged under TAG and surface only as null from reads or false from writes. All
 * methods are static synchronized on this class, so they execute one at a time with respect to
 * each other.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterDAO {

    private static final String TAG = "TheaterDAO";

    /**
     * Prevents instantiation; the class is a holder for static methods.
     */
    private TheaterDAO() {
    }

    /**
     * 主キーでレコードを取得する。
     *
     * @param context コンテキスト
     * @param code    主キー
     * @return レコードを保持したBean
     */
    public synchronized static TheaterTable selectByCode(Context context, String code) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // Null here means either that no row has this key or that an exception was caught;
            // callers cannot separate the two.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    /**
     * すべてのレコードを取得する。
     *
     * @param context コンテキスト
     * @return 取得した List<TheaterTable>
     */
    public static synchronized List<TheaterTable> selectAll(Context context) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // The returned list is fully loaded before the helper closes, so it can be used
            // afterwards.
            return dao.queryForAll();

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }


    /**
     * レコードを１件インサートもしくは、アップデートを行う。
     *
     * @param context  コンテキスト
     * @param theaterTable TheaterTable
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      TheaterTable theaterTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);

            // One createOrUpdate call either inserts a new row or overwrites the row with the same
            // id.
            dao.createOrUpdate(theaterTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * レコードを複数件インサートもしくは、アップデートを行う。
     *
     * @param context  コンテキスト
     * @param theaterTableList List<TheaterTable>
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      List<TheaterTable> theaterTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // Items are stored in list order, each in its own statement; an exception stops the
            // loop with earlier items kept, later ones skipped, and false returned. A null list
            // also gives false.
            for (TheaterTable table : theaterTableList) {
                dao.createOrUpdate(table);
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
     * 主キーで削除する
     *
     * @param context コンテキスト
     * @param code   主キー
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              String code) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // The deleted-row count is ignored, so true is returned whether or not the key
            // existed.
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
     * テーブルを一度DROPしＣＲＥＡＴＥを行う。
     *
     * @param context コンテキスト
     * @return true:正常　false:エラー
     */
    public static synchronized boolean deleteAll(Context context) {
        boolean result = true;
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {

            // The drop runs first with errors ignored, so a missing table does not prevent the
            // create; if the create throws, false is returned and the table may no longer exist.
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterTable.class);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * レコードを１件を削除する
     *
     * @param context  コンテキスト
     * @param theaterTable TheaterTable
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              TheaterTable theaterTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // The row to delete is found by the id in theaterTable.
            dao.delete(theaterTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * 複数件削除する。
     *
     * @param context  コンテキスト
     * @param theaterTableList List<TheaterTable>
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              List<TheaterTable> theaterTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);
            // All listed entities are deleted by their ids in one call; ids with no row are simply
            // not matched.
            dao.delete(theaterTableList);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * 展示コードとグループコードで検索する
     *
     * @param context コンテキスト
     * @param exhibitCode   展示コード
     * @param groupCode     グループコード
     * @return レコードを保持したList
     */
    public synchronized static List<TheaterTable> select(Context context, String exhibitCode, String groupCode) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterTable, String> dao = helper.getDao(TheaterTable.class);

            QueryBuilder<TheaterTable, String> builder;
            builder = dao.queryBuilder();
            // The two eq calls with and() between them build WHERE exhibit = exhibitCode AND group
            // = groupCode; for example, exhibitCode "A" and groupCode "B" return only rows holding
            // both values, and a row with exhibit "A" and group "C" is left out. The column names
            // are plain strings and must match those on TheaterTable.
            Where<TheaterTable, String> where;
            where = builder.where();
            where.eq("exhibit", exhibitCode);
            where.and();
            where.eq("group", groupCode);
            PreparedQuery<TheaterTable> preparedQuery;
            // The where clause belongs to builder, so preparing builder captures both conditions.
            preparedQuery = builder.prepare();

            List<TheaterTable> rdto_list;
            // No matching row gives an empty list; null is returned only from the catch.
            rdto_list = dao.query(preparedQuery);
            return rdto_list;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
