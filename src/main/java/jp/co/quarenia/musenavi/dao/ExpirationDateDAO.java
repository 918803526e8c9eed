/*
 * Provides static ORMLite access for ExpirationDateTable rows keyed by a String id. Each call
 * opens its own DatabaseHelper, runs one query or write through a Dao, and closes the helper in
 * finally. All methods are static synchronized, so they run one at a time on this class's lock.
 * Exceptions are logged under TAG and never rethrown: reads return null and writes return false,
 * so a null from selectAll signals an error rather than an empty table.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExpirationDateDAO {
    private static final String TAG = "ExpirationDateDAO";

    private ExpirationDateDAO(){
        // インスタンス化禁止
    }

    /**
     * idのデータを取得する
     * 
     * @param context
     * @param expirationDate
     * @return
     */
	public static synchronized ExpirationDateTable selectByCode(Context context,String expirationDate) {
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao <ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
			// The argument is used as the primary key, not compared as a date. A key with no row
			// gives null, the same value the error path returns.
			return dao.queryForId(expirationDate);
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
	public static synchronized List<ExpirationDateTable> selectAll(Context context) {
        DatabaseHelper dataBase = new DatabaseHelper(context);
        try {
            Dao <ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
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
	 * @param expirationDateTable
	 * @return
	 */
	public static synchronized boolean insertOrUpdate(Context context, ExpirationDateTable expirationDateTable) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao <ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
			// Inserts when the id is null or absent from the table; otherwise updates the existing
			// row with that id.
			dao.createOrUpdate(expirationDateTable);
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
	 * @param expirationDateTableList
	 * @return
	 */
	public static synchronized boolean insertOrUpdate(Context context, List<ExpirationDateTable> expirationDateTableList) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao <ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
			// Stops at the first entry that throws, leaving later entries untried, and returns
			// false. A null list fails on iteration and is caught the same way.
			for (ExpirationDateTable expirationDateTable:expirationDateTableList) {
				dao.createOrUpdate(expirationDateTable);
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
     * @param expirationDate
     * @return
	 */
	public static synchronized boolean delete(Context context,String expirationDate) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao <ExpirationDateTable,String> dao = dataBase.getDao(ExpirationDateTable.class);
			// Returns true even when no row has that key, since only an exception changes result.
			dao.deleteById(expirationDate);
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
			// The ignoreErrors flag lets the drop pass when the table does not exist. Recreating
			// afterwards leaves an empty table with the mapped schema. If creation fails, the
			// table is left missing and false is returned.
			TableUtils.dropTable(dataBase.getConnectionSource(), ExpirationDateTable.class, true);
			TableUtils.createTable(dataBase.getConnectionSource(), ExpirationDateTable.class);
		} catch (Exception e){
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

	/**
	 * ExpirationDate内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, ExpirationDateTable expirationDateTable) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
			// The row is chosen by the id stored in the entity; its other fields play no part in
			// the match.
			dao.delete(expirationDateTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

	/**
	 * ExpirationDate内の指定したデータを削除
	 *
	 * @param context
	 * @return boolean
	 */
	public static synchronized boolean delete(Context context, List<ExpirationDateTable> expirationDateTableList) {
		boolean result = true;
		DatabaseHelper dataBase = new DatabaseHelper(context);
		try {
			Dao<ExpirationDateTable, String> dao = dataBase.getDao(ExpirationDateTable.class);
			// Removes every listed entity by its id in a single Dao call, rather than one call per
			// entity.
			dao.delete(expirationDateTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			dataBase.close();
		}
		return result;
	}

}
