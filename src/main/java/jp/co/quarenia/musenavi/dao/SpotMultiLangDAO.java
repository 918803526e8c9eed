/*
 * Static ORMLite data-access methods for SpotMultiLangTable rows, which are keyed by a String
 * primary key. Each method opens its own DatabaseHelper, gets the entity's Dao or connection
 * source, runs one operation and closes the helper in finally, so calls share no connection.
 * Exceptions never reach the caller: they are logged under TAG and turned into null for queries or
 * false for writes. The methods are static synchronized, so calls into this class run one at a
 * time on the class lock, while the other DAO classes hold their own locks.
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

import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class SpotMultiLangDAO {

    private static final String TAG = "SpotMultiLangDAO";

    /**
     * Private so the class cannot be instantiated; every operation is a static call.
     */
    private SpotMultiLangDAO() {
    }

    /**
     * 主キーでレコードを取得する。
     *
     * @param context コンテキスト
     * @param code    主キー
     * @return レコードを保持したBean
     */
    public synchronized static SpotMultiLangTable selectByCode(Context context, String code) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            // queryForId gives null when no row has this key, and the catch also returns null, so
            // a null result cannot tell a missing row from a database error.
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            // The finally block runs after the return value has been computed, so the entity is
            // already loaded when the helper closes.
            helper.close();
        }
    }

    /**
     * すべてのレコードを取得する。
     *
     * @param context コンテキスト
     * @return 取得した List<SpotMultiLangTable>
     */
    public static synchronized List<SpotMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
            // queryForAll loads every row into a list before returning, so the list stays usable
            // after the helper closes; an empty table gives an empty list, while null means an
            // exception was caught.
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
     * @param context       コンテキスト
     * @param spotTable SpotMultiLangTable
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      SpotMultiLangTable spotTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);

            // createOrUpdate inserts when no row has the entity's id and updates the row
            // otherwise, so two calls with the same key leave one row.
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
     * レコードを複数件インサートもしくは、アップデートを行う。
     *
     * @param context       コンテキスト
     * @param spotTableList List<SpotMultiLangTable>
     * @return 結果
     */
    public static synchronized boolean insertOrUpdate(Context context,
                                                      List<SpotMultiLangTable> spotTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
            // Each item is written by its own call: if item 3 of 5 throws, items 1 and 2 are
            // already written, items 4 and 5 are skipped, and false is returned. A null list
            // throws here and also gives false.
            for (SpotMultiLangTable spotTable : spotTableList) {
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
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
            // The returned row count is ignored, so a key that matches no row still yields true.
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

            // The drop must come before the create and ignores its own errors because of the true
            // flag, so a missing table does not stop the re-create; if createTable then throws,
            // false is returned and the table may be absent.
            TableUtils.dropTable(helper.getConnectionSource(),
                    SpotMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(),
                    SpotMultiLangTable.class);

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
     * @param context   コンテキスト
     * @param spotTable SpotMultiLangTable
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              SpotMultiLangTable spotTable) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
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
     * 複数件削除する。
     *
     * @param context       コンテキスト
     * @param spotTableList List<SpotMultiLangTable>
     * @return 結果
     */
    public static synchronized boolean delete(Context context,
                                              List<SpotMultiLangTable> spotTableList) {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);
            // The whole list is deleted by id in one call; as with the other deletes, true only
            // means that no exception was thrown.
            dao.delete(spotTableList);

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
    public synchronized static List<SpotMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper helper = null;
        helper = new DatabaseHelper(context);
        try {
            Dao<SpotMultiLangTable, String> dao = helper.getDao(SpotMultiLangTable.class);

            QueryBuilder<SpotMultiLangTable, String> builder;
            builder = dao.queryBuilder();
            // The column name "multi_lang_code" is a plain string and must match the name declared
            // on SpotMultiLangTable. The condition is built on builder's where clause, which is
            // why builder is what gets prepared.
            Where<SpotMultiLangTable, String> where;
            where = builder.where();
            where.eq("multi_lang_code", lang_cd);
            PreparedQuery<SpotMultiLangTable> preparedQuery;
            preparedQuery = builder.prepare();

            List<SpotMultiLangTable> rdto_list;
            // Returns every row whose multi_lang_code equals lang_cd; no match gives an empty
            // list, while null means an error was caught.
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
