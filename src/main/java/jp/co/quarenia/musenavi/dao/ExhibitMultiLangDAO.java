/*
 * Provides static ORMLite data access for ExhibitMultiLangTable rows keyed by a String id. Each
 * public method builds its own DatabaseHelper, takes a Dao from it, runs one read or write, and
 * closes the helper in a finally block, so no connection is kept between calls. Every method is
 * static synchronized, so calls into this class run one at a time on its class lock; the other DAO
 * classes use their own locks. Exceptions are never rethrown: they are logged under TAG, reads
 * then return null and writes return false. Callers must therefore treat null as an error,
 * distinct from an empty list. The filtered reads build a WHERE clause on a named column and turn
 * it into a PreparedQuery before running it.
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

import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExhibitMultiLangDAO {
    private static final String TAG = "ExhibitMultiLangDAO";

    private ExhibitMultiLangDAO(){
        // インスタンス化禁止
    }

    /**
     * idのデータを取得する
     *
     * @param context
     * @param exhibit_multi_lang_id
     * @return ExhibitMultiLangTable
     */
    public static synchronized ExhibitMultiLangTable selectByCode(Context context, String exhibit_multi_lang_id) {
        // The helper created here is closed in finally on every path: on success, after a caught
        // exception, and after the return value has been computed.
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // queryForId looks up the row whose primary key equals the given id. When no row
            // matches it yields null, which callers cannot tell apart from the null returned by
            // the error path below.
            return dao.queryForId(exhibit_multi_lang_id);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

    /**
     * 全データを取得する
     *
     * @param context
     * @return List<ExhibitMultiLangTable>
     */
    public static synchronized List<ExhibitMultiLangTable> selectAll(Context context) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // An empty table yields an empty list, while any failure yields null from the catch
            // block.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

    /**
     * 取得したidの有無でデータを登録または、更新を行う
     * @param context
     * @param exhibitTable
     * @return boolean
     */
    public static synchronized boolean insertOrUpdate(Context context, ExhibitMultiLangTable exhibitTable) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // createOrUpdate inserts when the entity's id is null or not yet in the table, and
            // otherwise updates that row. result stays true unless an exception is thrown.
            dao.createOrUpdate(exhibitTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * 取得したidの有無でデータを登録または、更新を行う
     * @param context
     * @param exhibitTableList
     * @return boolean
     */
    public static synchronized boolean insertOrUpdate(Context context, List<ExhibitMultiLangTable> exhibitTableList) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // The loop halts at the first entry that throws, and later entries are never
            // attempted. For example, with three entries where the second fails, the third is
            // skipped and false is returned. A null list throws on iteration and is caught the
            // same way.
            for (ExhibitMultiLangTable exhibitTable:exhibitTableList) {
                dao.createOrUpdate(exhibitTable);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * 取得したidのデータを削除する
     *
     * @param context
     * @param exhibit_multi_lang_id
     * @return boolean
     */
    public static synchronized  boolean delete(Context context, String exhibit_multi_lang_id) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // true only means no exception was thrown: an id that matches no row deletes nothing
            // and still returns true.
            dao.deleteById(exhibit_multi_lang_id);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * 全データを削除する
     * 注意）主キーのシーケンス番号もクリアされる
     * @param context
     * @return boolean
     */
    public static synchronized boolean deleteAll(Context context) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            // Dropping with ignoreErrors set to true lets this step pass even when the table is
            // missing. The drop must come before createTable, which fails on a table that already
            // exists. If the create step fails, the table is left absent and false is returned.
            TableUtils.dropTable(dataBase.getConnectionSource(), ExhibitMultiLangTable.class, true);
            TableUtils.createTable(dataBase.getConnectionSource(), ExhibitMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * ExhibitMultiLang内の指定したデータを削除
     *
     * @param context
     * @return boolean
     */
    public static synchronized boolean delete(Context context, ExhibitMultiLangTable exhibitTable) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // Deletes by the id held in the given entity, so only its key field decides which row
            // is removed.
            dao.delete(exhibitTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * ExhibitMultiLang内の指定したデータを削除
     *
     * @param context
     * @return boolean
     */
    public static synchronized boolean delete(Context context, List<ExhibitMultiLangTable> exhibitTableList) {
        boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            // The whole list goes to the Dao in one call, which deletes by the entities' ids.
            // insertOrUpdate(List), by contrast, handles one entity at a time.
            dao.delete(exhibitTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
        return result;
    }

    /**
     * テーマIDが一致するデータを取得
     *
     * @param context
     * @return
     */
    public static synchronized List<ExhibitMultiLangTable> select(Context context, String theme_id) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            // selectメソッドもQueryBuilderを使用して実装
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("theme_id", theme_id);
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

    /**
     * 地図ガイドフラグが一致するデータを取得
     *
     * @param context
     * @return
     */
    public static synchronized List<ExhibitMultiLangTable> select(Context context, boolean map_guide_flg) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            // selectメソッドもQueryBuilderを使用して実装
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("map_guide_flg", map_guide_flg ? 1 : 0);
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

    /**
     * 順番で並び替えを行う
     *
     * @param context
     * @return List<ExhibitMultiLangTable>
     */
    public static synchronized List<ExhibitMultiLangTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper dataBase = new DatabaseHelper(context);

        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> query = dao.queryBuilder();
            // Sorts ascending by sort_no, so values 3, 1, 2 come back as 1, 2, 3; rows that share
            // a sort_no have no set order. Unlike the other queries, the builder is run directly
            // with query() rather than through a PreparedQuery.
            List<ExhibitMultiLangTable> exhibitList = query.orderBy("sort_no", true).query();
            return exhibitList;
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

    /**
     * 取得した言語コードのデータを取得する
     * 
     * @param context
     * @param lang_cd
     * @return
     */
    public static synchronized List<ExhibitMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao<ExhibitMultiLangTable, String> dao = dataBase.getDao(ExhibitMultiLangTable.class);
            QueryBuilder<ExhibitMultiLangTable, String> queryBuilder = dao.queryBuilder();
            Where<ExhibitMultiLangTable, String> where = queryBuilder.where();
            where.eq("multi_lang_code", lang_cd);
            PreparedQuery<ExhibitMultiLangTable> preparedQuery = queryBuilder.prepare();
            return dao.query(preparedQuery);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
    }

}
