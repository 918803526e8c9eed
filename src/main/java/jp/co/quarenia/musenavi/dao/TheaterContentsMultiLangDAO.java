/*
 * Static ORMLite data-access methods for TheaterContentsMultiLangTable rows: lookup by String key,
 * read all, a filtered read by the multi_lang_code column, insert-or-update, deletes, and
 * drop-and-recreate. Every method creates its own DatabaseHelper, takes the Dao or connection
 * source from it, does one operation and closes the helper in finally. Exceptions are caught,
 * logged under TAG and mapped to null for reads and false for writes, so callers must check those
 * values. Because each method is static synchronized, two threads cannot run methods of this class
 * at the same time, though methods of other DAO classes can run alongside.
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

import jp.co.quarenia.musenavi.entity.TheaterContentsMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class TheaterContentsMultiLangDAO {

    private static final String TAG = "TheaterContentsMultiLangDAO";

    /**
     * Private constructor: the class holds no state and is used only through static calls.
     */
    private TheaterContentsMultiLangDAO() {
    }

    /**
     * 主キーでレコードを取得する。
     *
     * @param context コンテキスト
     * @param code    主キー
     * @return レコードを保持したBean
     */
    public synchronized static TheaterContentsMultiLangTable selectByCode(Context context, String code) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // Returns the loaded entity or null; null covers both a key with no row and a caught
            // error.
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
     * @return 取得した List<TheaterContentsMultiLangTable>
     */
    public static synchronized List<TheaterContentsMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // The whole table is read into memory, so a large table yields a large list; null
            // rather than an empty list signals an error.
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
     * @param context                      コンテキスト
     * @param theaterContentsMultiLangTable TheaterContentsMultiLangTable
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      TheaterContentsMultiLangTable theaterContentsMultiLangTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // Chooses insert or update by whether a row with the entity's id already exists, so
            // repeated calls with one key update the same row.
            dao.createOrUpdate(theaterContentsMultiLangTable);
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
     * @param context                            コンテキスト
     * @param theaterContentsMultiLangTableList List<TheaterContentsMultiLangTable>
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      List<TheaterContentsMultiLangTable> theaterContentsMultiLangTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // No rollback follows a failure: items written before the failing one stay in the
            // table, the rest are skipped, and false is returned.
            for (TheaterContentsMultiLangTable theaterContentsMultiLangTable : theaterContentsMultiLangTableList) {
                dao.createOrUpdate(theaterContentsMultiLangTable);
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
     * @param code    主キー
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              String code) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // True is returned even when no row had this key, because the deleted-row count is not
            // checked.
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

            // Dropping first with errors ignored means a missing table still reaches the create
            // step; the result is an empty table built from the entity's current definition.
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterContentsMultiLangTable.class, true);
            // A failure here comes after the drop, so the table may be left missing while the
            // method reports false.
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterContentsMultiLangTable.class);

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
     * @param context                      コンテキスト
     * @param theaterContentsMultiLangTable TheaterContentsMultiLangTable
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              TheaterContentsMultiLangTable theaterContentsMultiLangTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // The row is picked by the id inside the passed entity.
            dao.delete(theaterContentsMultiLangTable);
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
     * @param context                            コンテキスト
     * @param theaterContentsMultiLangTableList List<TheaterContentsMultiLangTable>
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              List<TheaterContentsMultiLangTable> theaterContentsMultiLangTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);
            // Deletes every listed entity by id in one call; entities whose id matches no row are
            // silently passed over.
            dao.delete(theaterContentsMultiLangTableList);

        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    /**
     * 多言語コードで検索する
     *
     * @param context コンテキスト
     * @param lang_cd   多言語コード
     * @return レコードを保持したList
     */
    public synchronized static List<TheaterContentsMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<TheaterContentsMultiLangTable, String> dao = helper.getDao(TheaterContentsMultiLangTable.class);

            QueryBuilder<TheaterContentsMultiLangTable, String> builder;
            builder = dao.queryBuilder();
            // Builds a query equal to WHERE multi_lang_code = lang_cd; the string
            // "multi_lang_code" must match the column name on the entity, or the query throws and
            // null is returned.
            Where<TheaterContentsMultiLangTable, String> where;
            where = builder.where();
            where.eq("multi_lang_code", lang_cd);
            PreparedQuery<TheaterContentsMultiLangTable> preparedQuery;
            // Preparing turns the builder and its where clause into a reusable statement that
            // dao.query then runs.
            preparedQuery = builder.prepare();

            List<TheaterContentsMultiLangTable> rdto_list;
            // For a given lang_cd, every row with exactly that code is returned; an unknown code
            // gives an empty list, and only an error gives null.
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
