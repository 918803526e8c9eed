/*
 * Reads and writes VoiceCommandTable rows through ORMLite, keyed by a String id. Every method
 * follows the same cycle: create a DatabaseHelper, fetch the Dao or connection source, run one
 * operation, and close the helper in finally even after an error. Because the methods are static
 * synchronized they share one class-level lock, so two calls into this class never overlap, though
 * other DAOs are not blocked. Exceptions never reach the caller: queries return null and writes
 * return false after logging.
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

import jp.co.quarenia.musenavi.entity.VoiceCommandTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class VoiceCommandDAO
{
    private static final String TAG = "VoiceCommandDAO";

    /**
     * No instances; all access goes through the static methods.
     */
    private VoiceCommandDAO() {
        super();
    }

    public synchronized static VoiceCommandTable selectByCode(Context context, String code) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // Returns null for an unknown code as well as for a caught error.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<VoiceCommandTable> selectAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // Whole table in one list; an empty table yields an empty list, a failure yields null.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static boolean insertOrUpdate(Context context, VoiceCommandTable voiceCommandTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // Whether this inserts or updates depends on whether a row with the entity's id
            // already exists; the ORMLite status is not checked.
            dao.createOrUpdate(voiceCommandTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean insertOrUpdate(Context context, List<VoiceCommandTable> voiceCommandTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // Each element is saved separately, so a failure partway leaves the earlier rows
            // written while the method reports false; a null list fails at the loop and also
            // returns false.
            for(VoiceCommandTable t : voiceCommandTableList) {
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
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // A missing code deletes nothing yet still returns true, since the row count is not
            // examined.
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
            // Drop with ignoreErrors true, then create, which leaves an empty table with the
            // current schema. A failure between the two steps can leave no table at all.
            TableUtils.dropTable(helper.getConnectionSource(), VoiceCommandTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), VoiceCommandTable.class);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, VoiceCommandTable voiceCommandTable) {
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // Matching is by the entity's id, not by its other fields.
            dao.delete(voiceCommandTable);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static boolean delete(Context context, List<VoiceCommandTable> voiceCommandTableList){
        boolean result = true;
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            // One Dao call deletes the whole list by ids.
            dao.delete(voiceCommandTableList);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            helper.close();
        }
        return result;
    }

    public synchronized static List<VoiceCommandTable> select(Context context, String sysDate) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            QueryBuilder<VoiceCommandTable, String> builder = dao.queryBuilder();
            // Inclusive window test: a row whose release_start or release_end equals sysDate is
            // still returned. Comparison happens in the database on stored values, so sysDate has
            // to match their format.
            Where<VoiceCommandTable, String> where = builder.where();
            where.le("release_start",sysDate).and().ge("release_end",sysDate);
            PreparedQuery<VoiceCommandTable> query = builder.prepare();
            return dao.query(query);
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }

    public synchronized static List<VoiceCommandTable> selectAllOrderBySortNum(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<VoiceCommandTable, String> dao = helper.getDao(VoiceCommandTable.class);
            QueryBuilder<VoiceCommandTable, String> builder = dao.queryBuilder();
            // Sorted ascending by sort_no; rows with equal sort_no have no defined order.
            builder.orderBy("sort_no", true);
            return builder.query();
        } catch (Exception e) {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            helper.close();
        }
    }
}
