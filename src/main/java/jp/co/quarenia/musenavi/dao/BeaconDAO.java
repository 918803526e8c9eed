/*
 * Keeps the beacon table (BeaconTable) through ORMLite: single and bulk upsert, deletes, a full
 * reset, lookup by code, a full read and a row count. Each static synchronized method locks the
 * BeaconDAO class object, opens a new DatabaseHelper, does one DAO operation and closes the helper
 * in finally. Failures are logged under TAG and turned into a null result for reads or false for
 * writes, so no exception leaves these methods.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * ビーコンデータ DAO クラス
 * 
 */
public class BeaconDAO {

	/**
	 * Tag used when logging SQL errors from this class.
	 */
	private final static String TAG = "BeaconDAO";

	/**
	 * Private so that no instance is ever made.
	 */
	private BeaconDAO() {
		// コンストラクタを防ぐ
	}

	/**
	 * code から ビーコンを取得します
	 * 
	 * @param context
	 * @param code
	 * @return BeaconTable
	 */
	synchronized public static BeaconTable selectByCode(Context context,
			String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Returned as null both for an unknown code and for a failed query.
		BeaconTable result = null;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// idを指定して BeaconTableを取得します
			result = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * すべてのビーコンを取得します
	 * 
	 * @param context
	 * @return List<BeaconTable>
	 */
	synchronized public static List<BeaconTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<BeaconTable> result = null;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// queryForAll loads the whole table into one list; with no beacons the list is empty.
			result = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * ビーコンを更新します。登録されていない場合は登録します。
	 * 
	 * @param context
	 * @param beaconTable
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			BeaconTable beaconTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// A write counts as successful whenever no exception reached the catch block.
		boolean result = true;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// 取得した dao に対し 引数のデータを挿入、更新を実施する
			dao.createOrUpdate(beaconTable);
		} catch (Exception e) {
			// SQLエラー発生時
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * ビーコンを更新します。登録されていない場合は登録します。
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			List<BeaconTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// Rows are written one by one; the first exception leaves the loop, rows written
			// before it stay stored and false is returned. An empty list is a no-op that returns
			// true; a null list throws inside try and yields false.
			for (BeaconTable beaconTable : list) {
				// 都度データを更新します
				// ＜TODO＞バッチまとめて更新処理ではどうか？
				dao.createOrUpdate(beaconTable);
			}

		} catch (Exception e) {
			// SQLエラー発生時
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * コードから特定のビーコンデータを削除します
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	synchronized public static boolean delete(Context context, String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// The number of removed rows is ignored, so deleting a code that is not present still
			// returns true.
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
	 * すべてのビーコンを削除します。
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static boolean deleteAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			// Drops the table, ignoring drop errors, and then recreates it from the BeaconTable
			// mapping, leaving it empty. A failure in createTable after a successful drop returns
			// false.
			TableUtils.dropTable(helper.getConnectionSource(),
					BeaconTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					BeaconTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * ビーコンを削除します
	 * 
	 * @param context
	 * @param beaconTable
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			BeaconTable beaconTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			dao.delete(beaconTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * ビーコンを削除します
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			List<BeaconTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			// One collection delete through the DAO instead of a loop.
			dao.delete(list);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * beaconテーブルの件数を取得します
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static Long selectCount(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Long rather than long, so a failed query can return null as distinct from a count of 0;
		// a caller that unboxes it must check for null first.
		Long result = null;
		try {
			Dao<BeaconTable, String> dao = helper.getDao(BeaconTable.class);
			QueryBuilder<BeaconTable, String> qb = dao.queryBuilder();
			//件数取得設定
			qb.setCountOf(true);
			// countOf accepts only a prepared query built with setCountOf(true), which is why that
			// call comes first. For example, a table with 12 beacons returns 12L.
			result = dao.countOf(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}
}
