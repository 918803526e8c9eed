/*
 * Reads and writes ThemeMultiLangTable rows through ORMLite, keyed by a String id. Each static
 * method opens its own DatabaseHelper, gets a Dao or connection source from it, runs one operation
 * and closes the helper in finally, so nothing is held between calls. The methods are static
 * synchronized, so calls on this class run one at a time, but that lock does not cover other DAO
 * classes. Errors are caught and logged, then reported as null for reads or false for writes.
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

import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ThemeMultiLangDAO
{
    /**
     * Log tag for every catch block in this class.
     */
    private static final String TAG = "ThemeMultiLangDAO";

    /**
     * Private so the class is used only through its static methods.
     */
    private ThemeMultiLangDAO() {
        super();
    }

    public synchronized static ThemeMultiLangTable selectByCode(Context context, String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // queryForId gives null when no row has this id, so a null result here means either no
            // match or a caught error.
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<ThemeMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            // An empty table gives an empty list; null means the query failed.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static boolean insertOrUpdate(Context context, ThemeMultiLangTable themeTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            // createOrUpdate inserts when no row has the entity's id and updates that row
            // otherwise; its status is ignored, so true only means nothing threw.
            dao.createOrUpdate(themeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean insertOrUpdate(Context context, List<ThemeMultiLangTable> themeTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            // No transaction wraps the loop: if the third of five rows throws, the first two stay
            // saved and false is returned. An empty list writes nothing and returns true; a null
            // list throws here and becomes false.
            for(ThemeMultiLangTable t : themeTableList) {
                dao.createOrUpdate(t);
            }
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, String code){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            // The deleted-row count is dropped, so a code matching no row still returns true.
            dao.deleteById(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        boolean result = true;
        try {
            // Empties the table by dropping and recreating it; the true flag makes the drop ignore
            // errors such as a missing table. If createTable then fails, the table stays absent
            // and false is returned.
            TableUtils.dropTable(helper.getConnectionSource(), ThemeMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), ThemeMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, ThemeMultiLangTable themeTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            dao.delete(themeTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, List<ThemeMultiLangTable> themeTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            // Deletes the listed entities by id in one Dao call; the affected count is ignored.
            dao.delete(themeTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static List<ThemeMultiLangTable> select(Context context, String sysDate) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            QueryBuilder<ThemeMultiLangTable, String> builder = dao.queryBuilder();
            // Keeps rows whose release window contains sysDate, both ends inclusive. The database
            // compares sysDate with the stored column values, so it must share their format to
            // order correctly.
            Where<ThemeMultiLangTable, String> where = builder.where();
            where.le("release_start", sysDate).and().ge("release_end", sysDate);
            PreparedQuery<ThemeMultiLangTable> query = builder.prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<ThemeMultiLangTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            QueryBuilder<ThemeMultiLangTable, String> builder = dao.queryBuilder();
            // Ascending by sort_no; builder.query() prepares and runs the query in one step.
            builder.orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    // return ThemeMultiLangTable List by language code
    public synchronized static List<ThemeMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ThemeMultiLangTable, String> dao = helper.getDao(ThemeMultiLangTable.class);
            QueryBuilder<ThemeMultiLangTable, String> builder = dao.queryBuilder();
            // Exact match on multi_lang_code with no ordering, so rows come back in whatever order
            // the database returns.
            Where<ThemeMultiLangTable, String> where = builder.where();
            where.eq("multi_lang_code",lang_cd);
            PreparedQuery<ThemeMultiLangTable> query = builder.prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
