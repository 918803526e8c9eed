/*
 * Static ORMLite access to PositionTable rows with a String id: lookup, save, delete, and
 * drop-and-recreate. Each method opens a DatabaseHelper from the Context, does one operation and
 * closes it in finally; caught exceptions are logged and turn into null for reads and false for
 * writes. Being synchronized static, the methods serialize on this class's lock.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * PositionDAO
 *
 */
public class PositionDAO {

	/** ログ用のTag */
	private static final String TAG = "PositionDAO";

	/**
	 * コンストラクタ <br>
	 * privateにして生成されないようにする。
	 */
	private PositionDAO() {
	}

	/**
	 * 1件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code コード
	 * @return PositionTable
	 */
	public synchronized static PositionTable selectByCode(Context context, String code) {

		// Left null when the code has no row or the query throws.
		PositionTable ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			ret = position_dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 全件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @return List<PositionTable>
	 */
	public synchronized static List<PositionTable> selectAll(Context context) {

		List<PositionTable> ret = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// An empty table gives an empty list; null means a caught failure.
			ret = position_dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 1件登録/更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTable PositionTable
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, PositionTable positionTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// createOrUpdate picks insert or update by whether the object's id is already stored.
			position_dao.createOrUpdate(positionTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 複数件登録/更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTableList List<PositionTable>
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<PositionTable> positionTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// Stops at the first failing item without undoing earlier saves; a null list throws
			// here and gives false, an empty one gives true.
			for (PositionTable positionTable : positionTableList) {
				position_dao.createOrUpdate(positionTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * コードで指定された1件を削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code コード
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, String code) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// Deleting a code with no row still returns true.
			position_dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 全件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean deleteAll(Context context) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			// Drop, then create, empties the table while keeping it in place; the true flag makes
			// dropTable ignore its own errors, so a missing table does not block the create, and
			// if the create fails the table is left dropped.
			try {
				// テーブルの削除
				TableUtils.dropTable(helper.getConnectionSource(),
						PositionTable.class, true);

				// テーブルの作成
				TableUtils.createTable(helper.getConnectionSource(),
						PositionTable.class);
			} catch (Exception e) {
				Log.e(TAG, "SQLエラー発生", e);
				ret = false;
			}

		} finally {
			// Closes the helper on both paths; the inner catch has already handled any exception.
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたPositionTableを1件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTable 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, PositionTable positionTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// Matches the row by this object's id.
			position_dao.delete(positionTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたPositionTableを複数件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTableList 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, List<PositionTable> positionTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionTable, String> position_dao = helper
					.getDao(PositionTable.class);

			// Passes the whole list in one Dao call, deleting by each object's id.
			position_dao.delete(positionTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

}
