/*
 * Reads and writes VoiceCommandMultiLangTable rows through ORMLite, keyed by a String id, with one
 * extra lookup by language code. Each method opens its own DatabaseHelper, runs a single Dao or
 * TableUtils operation and closes the helper in finally, so no connection outlives a call. All
 * methods are static synchronized and so serialize on this class's lock, which leaves calls to
 * other DAO classes free to run at the same time. Every exception is logged and swallowed, coming
 * back as null from reads and false from writes.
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

import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class VoiceCommandMultiLangDAO
{
    /**
     * Tag used for every error log in this class.
     */
    private static final String TAG = "VoiceCommandMultiLangDAO";

    /**
     * Private constructor: the class holds only static methods.
     */
    private VoiceCommandMultiLangDAO() {
        super();
    }

    public synchronized static VoiceCommandMultiLangTable selectByCode(Context context, String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // A null result is ambiguous: it covers both a missing id and a logged error.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<VoiceCommandMultiLangTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // Empty list for an empty table, null only on error.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static boolean insertOrUpdate(Context context, VoiceCommandMultiLangTable voiceCommandTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // Insert or update is chosen by whether the entity's id already has a row; true means
            // only that no exception was thrown.
            dao.createOrUpdate(voiceCommandTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean insertOrUpdate(Context context, List<VoiceCommandMultiLangTable> voiceCommandTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // Rows are saved one at a time with no enclosing transaction, so with five rows and an
            // error on the fourth, three remain saved and false comes back. An empty list returns
            // true without touching the table; a null list throws here and becomes false.
            for(VoiceCommandMultiLangTable t : voiceCommandTableList) {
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
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // The count of removed rows is ignored; an unknown code still yields true.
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
            // Recreating the table is how every row is removed; ignoreErrors true lets the drop
            // pass when the table is already gone. If the create step then throws, the table is
            // missing and the result is false.
            TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), VoiceCommandMultiLangTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, VoiceCommandMultiLangTable voiceCommandTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // Deletion uses only the entity's id field.
            dao.delete(voiceCommandTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, List<VoiceCommandMultiLangTable> voiceCommandTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            // Deletes all listed rows by id in a single call; an empty list deletes nothing and
            // still returns true.
            dao.delete(voiceCommandTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static List<VoiceCommandMultiLangTable> select(Context context, String sysDate) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            QueryBuilder<VoiceCommandMultiLangTable, String> builder = dao.queryBuilder();
            // Rows count as released when release_start <= sysDate <= release_end, ends included.
            // The database compares against stored column values, so sysDate must be written in
            // the same format.
            Where<VoiceCommandMultiLangTable, String> where = builder.where();
            where.le("release_start",sysDate).and().ge("release_end",sysDate);
            PreparedQuery<VoiceCommandMultiLangTable> query = builder.prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<VoiceCommandMultiLangTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            QueryBuilder<VoiceCommandMultiLangTable, String> builder = dao.queryBuilder();
            // Ascending sort_no; builder.query() is shorthand for prepare then query.
            builder.orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
    // return VoiceCommandMultiLangTable List by language code
    public synchronized static List<VoiceCommandMultiLangTable> selectByLang(Context context, String lang_cd) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandMultiLangTable, String> dao = helper.getDao(VoiceCommandMultiLangTable.class);
            QueryBuilder<VoiceCommandMultiLangTable, String> builder = dao.queryBuilder();
            // Exact match on multi_lang_code with no ordering; a code that no row carries gives an
            // empty list rather than null.
            Where<VoiceCommandMultiLangTable, String> where = builder.where();
            where.eq("multi_lang_code",lang_cd);
            PreparedQuery<VoiceCommandMultiLangTable> query = builder.prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
