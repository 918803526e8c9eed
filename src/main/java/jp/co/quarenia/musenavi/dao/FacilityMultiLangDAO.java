/*
 * Provides static ORMLite access for FacilityMultiLangTable rows, the per-language facility
 * records keyed by a String id. Every method follows one pattern: create a DatabaseHelper, get a
 * Dao for the entity, do one operation, and close the helper in finally. All methods are static
 * synchronized on this class, so two threads cannot run its methods at once, though other DAO
 * classes are not blocked. Errors are logged under TAG and mapped to null for reads and false for
 * writes. selectByLang is the one filtered read; it narrows rows to a single language code.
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

import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class FacilityMultiLangDAO {
	private static final String TAG = "FacilityMultiLangDAO";

    private FacilityMultiLangDAO(){
        // インスタンス化禁止
    }

    /**
	 * idのデータを取得する
	 * 
     * @param context
     * @param facility_multi_lang_id
	 * @return
	 */
	public static synchronized  FacilityMultiLangTable selectByCode(Context context, String facility_multi_lang_id) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
            // The argument is matched against the primary key. A missing row and an error both
            // return null, so callers cannot tell them apart from the result alone.
            return dao.queryForId(facility_multi_lang_id);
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
	public static synchronized List<FacilityMultiLangTable> selectAll(Context context) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
            // An empty table yields an empty list; null only signals a caught exception.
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
	public static synchronized boolean insertOrUpdate(Context context, FacilityMultiLangTable facilityTable) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
            // A null or unseen id inserts a new row; an existing id overwrites that row's columns
            // with the entity's values.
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
	 * @param multiLangFacilityTable
	 * @return
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<FacilityMultiLangTable> multiLangFacilityTable) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
            // Each entry is saved in turn until one throws; the rest are then skipped and false is
            // returned. For example, if the first of four fails, none of the other three are
            // tried. A null list throws on iteration and also ends in false.
            for (FacilityMultiLangTable facilityTable:multiLangFacilityTable) {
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
     * @param facility_multi_lang_id
	 * @return
	 */
	public static synchronized boolean delete(Context context,String facility_multi_lang_id) {
		boolean result = true;
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
            // No row with this id means nothing is deleted, yet result stays true, because only an
            // exception sets it to false.
            dao.deleteById(facility_multi_lang_id);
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
            // With ignoreErrors true, dropping an absent table does not throw. The recreate must
            // follow the drop, since createTable fails on a table that still exists. If it fails,
            // the table is gone and false is returned.
            TableUtils.dropTable(dataBase.getConnectionSource(), FacilityMultiLangTable.class, true);
            TableUtils.createTable(dataBase.getConnectionSource(), FacilityMultiLangTable.class);
        } catch (Exception e){
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        } finally {
            dataBase.close();
        }
		return result;
	}

	/**
	 * FacilityMultiLang内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, FacilityMultiLangTable facilityTable) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
			// The row removed is the one whose id equals this entity's id field.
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
	 * FacilityMultiLang内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, List<FacilityMultiLangTable> facilityTableList) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
			// The whole list is passed in one Dao call, which deletes by the entities' ids, unlike
			// insertOrUpdate(List), which loops one entity at a time.
			dao.delete(facilityTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

	/**
	 * 取得した言語コードのデータを取得する
	 */
	public static synchronized List<FacilityMultiLangTable> selectByLang(Context context, String lang_cd) {
		// Uses the same open, query, close pattern as the other methods. The WHERE clause is built
		// on the queryBuilder, then turned into a PreparedQuery that dao.query runs.
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<FacilityMultiLangTable, String> dao = dataBase.getDao(FacilityMultiLangTable.class);
			QueryBuilder<FacilityMultiLangTable, String> queryBuilder = dao.queryBuilder();
			Where<FacilityMultiLangTable, String> where = queryBuilder.where();
			where.eq("multi_lang_code", lang_cd);
			PreparedQuery<FacilityMultiLangTable> preparedQuery = queryBuilder.prepare();
			// Returns only the rows for this one language code. No other language is tried when
			// nothing matches, so the list is then empty, not null.
			return dao.query(preparedQuery);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			return null;
		} finally {
			dataBase.close();
		}
	}

}
