/*
 * Provides static ORMLite access for FacilityTable rows keyed by a String facility id. Each method
 * creates a DatabaseHelper, gets a Dao or ConnectionSource from it, does one operation, and closes
 * the helper in finally, so nothing stays open between calls. Methods are static synchronized and
 * so run one at a time on this class's lock. Exceptions are logged under TAG and swallowed:
 * lookups return null and writes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class FacilityDAO {
	private static final String TAG = "FacilityDAO";

    private FacilityDAO(){
        // インスタンス化禁止
    }

    /**
	 * idのデータを取得する
	 * 
     * @param context
     * @param facility_id
	 * @return
	 */
	public static synchronized  FacilityTable selectByCode(Context context,String facility_id) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
            // Returns null both when no facility has this id and when the query throws, so a null
            // result does not show which of the two happened.
            return dao.queryForId(facility_id);
        } catch (Exception e){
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
     * @return
	 */
	public static synchronized List<FacilityTable> selectAll(Context context) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
            // An empty table gives an empty list; null only comes from the catch block.
            return dao.queryForAll();
        } catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        } finally {
            dataBase.close();
        }
	}
	
	/**
	 * 取得したidの有無でデータを登録または、更新を行う
	 * @param context
	 * @param facilityTable
	 * @return
	 */
	public static synchronized boolean insertOrUpdate(Context context, FacilityTable facilityTable) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
            // createOrUpdate chooses between insert and update by the entity's id: a null or
            // unknown id inserts, and an existing id updates that row.
            dao.createOrUpdate(facilityTable);
        } catch (Exception e){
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
	 * @param facilityTableList
	 * @return
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<FacilityTable> facilityTableList) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
            // One createOrUpdate per facility, in list order. The first exception ends the loop,
            // skips the remaining facilities and makes the method return false.
            for (FacilityTable facilityTable:facilityTableList) {
                dao.createOrUpdate(facilityTable);
            }
        } catch (Exception e){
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
     * @param facility_id
	 * @return
	 */
	public static synchronized boolean delete(Context context,String facility_id) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
            // Deleting an id that has no row is not an error here, so the method still returns
            // true.
            dao.deleteById(facility_id);
        } catch (Exception e){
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
     * @return
	 */
	public static synchronized boolean deleteAll(Context context) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            // The drop ignores errors, so a missing table does not stop the rebuild. It has to
            // precede createTable, which would fail on an existing table. A failure while creating
            // leaves no table and returns false.
            TableUtils.dropTable(dataBase.getConnectionSource(), FacilityTable.class, true);
            TableUtils.createTable(dataBase.getConnectionSource(), FacilityTable.class);
        } catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
		return result;
	}

	/**
	 * Facility内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, FacilityTable facilityTable) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
			// Deletes the row matching this entity's id field.
			dao.delete(facilityTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

	/**
	 * Facility内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, List<FacilityTable> facilityTableList) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<FacilityTable, String> dao = dataBase.getDao(FacilityTable.class);
			// The list is handed to the Dao in one call, which deletes the rows by the ids of the
			// listed entities.
			dao.delete(facilityTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

}
