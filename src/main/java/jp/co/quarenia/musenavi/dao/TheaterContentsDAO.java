/*
 * Static ORMLite data-access methods for TheaterContentsTable rows with a String primary key:
 * lookup by key, read all, insert-or-update, delete, and drop-and-recreate of the table. Each call
 * builds a fresh DatabaseHelper and closes it in finally, so no database state carries over
 * between calls. Failures are logged under TAG and reported as null or false instead of being
 * thrown. Every method is static synchronized, so calls into this class are serialized on the
 * class object.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterContentsTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterContentsDAO {

    private static final String TAG = "TheaterContentsDAO";

    /**
     * No instances are created; callers use only the static methods.
     */
    private TheaterContentsDAO() {
    }

    /**
     * 主キーでレコードを取得する。
     *
     * @param context コンテキスト
     * @param code    主キー
     * @return レコードを保持したBean
     */
    public synchronized static TheaterContentsTable selectByCode(Context context, String code) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // A null result comes either from a key with no row or from a caught exception; the
            // two cases look the same to the caller.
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
     * @return 取得した List<TheaterContentsTable>
     */
    public static synchronized List<TheaterContentsTable> selectAll(Context context) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // The list is fully read before the helper closes in finally; an empty list means no
            // rows, null means an error.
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
     * @param context            コンテキスト
     * @param theaterContentsTable TheaterContentsTable
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      TheaterContentsTable theaterContentsTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);

            // Inserts the entity if its id has no row yet, otherwise updates that row in place.
            dao.createOrUpdate(theaterContentsTable);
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
     * @param context                 コンテキスト
     * @param theaterContentsTableList List<TheaterContentsTable>
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      List<TheaterContentsTable> theaterContentsTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // Items are saved one by one in list order; the first exception ends the loop, leaves
            // the earlier items stored and makes the method return false.
            for (TheaterContentsTable theaterContentsTable : theaterContentsTableList) {
                dao.createOrUpdate(theaterContentsTable);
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
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // The number of deleted rows is discarded, so deleting an unknown key still returns
            // true.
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
            // With ignoreErrors set to true, a failed drop, such as one on a table that does not
            // exist, is not thrown, so the create below still runs.
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterContentsTable.class, true);
            // If this create throws after the drop succeeded, the table is left without rows and
            // possibly absent, and false is returned.
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterContentsTable.class);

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
     * @param context            コンテキスト
     * @param theaterContentsTable TheaterContentsTable
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              TheaterContentsTable theaterContentsTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // Deletes the row matching the entity's id; any other field values in the entity do
            // not pick the row.
            dao.delete(theaterContentsTable);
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
     * @param context              コンテキスト
     * @param theaterContentsTableList List<TheaterContentsTable>
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              List<TheaterContentsTable> theaterContentsTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsTable, String> dao = helper.getDao(TheaterContentsTable.class);
            // Issues a single delete for every id in the list; a null list throws and gives false.
            dao.delete(theaterContentsTableList);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }
}
