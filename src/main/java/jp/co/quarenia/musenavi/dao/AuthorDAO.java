/*
 * Reads and writes author rows through an ORMLite DAO. Each method builds its own DatabaseHelper
 * from the given Context, gets the AuthorTable DAO, runs one query or write, and closes the helper
 * in finally. Every method is static synchronized, so all calls lock the AuthorDAO class object
 * and run one at a time. Exceptions never reach the caller: reads return null and writes return
 * false after logging under TAG.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 作者データ DAO クラス
 * 
 */
public class AuthorDAO {

	/**
	 * Log tag for every error this class writes.
	 */
	private final static String TAG = "AuthorDAO";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private AuthorDAO() {
		// コンストラクタを防ぐ
	}

	/**
	 * code から オーサーを取得します
	 * 
	 * @param context
	 * @param code
	 * @return AuthorTable
	 */
	synchronized public static AuthorTable selectByCode(Context context,
			String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// null means either that no row has this code, because queryForId returns null for a
		// missing id, or that the query failed; callers cannot tell the two apart.
		AuthorTable result = null;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// idを指定して AuthorTableを取得します
			result = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			// Runs on success and on failure alike, so no helper stays open after a call.
			helper.close();
		}
		return result;
	}

	/**
	 * すべてのオーサーを取得します
	 * 
	 * @param context
	 * @return List<AuthorTable>
	 */
	synchronized public static List<AuthorTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<AuthorTable> result = null;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// An empty table gives an empty list; null comes back only when an exception was
			// caught.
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
	 * オーサーを更新します。登録されていない場合は登録します。
	 * 
	 * @param context
	 * @param authorTable
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			AuthorTable authorTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Starts true and is cleared only in catch, so it reports only whether an exception
		// occurred.
		boolean result = true;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// 取得した dao に対し 引数のデータを挿入、更新を実施する
			dao.createOrUpdate(authorTable);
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
	 * オーサーを更新します。登録されていない場合は登録します。
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			List<AuthorTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// Each row is written on its own. The first failing row ends the loop and the method
			// returns false, while rows written before it stay written. An empty list writes
			// nothing and returns true; a null list throws inside try and returns false.
			for (AuthorTable authorTable : list) {
				// 都度データを更新します
				// ＜TODO＞バッチまとめて更新処理ではどうか？
				dao.createOrUpdate(authorTable);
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
	 * コードから特定のオーサーデータを削除します
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	synchronized public static boolean delete(Context context, String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// The count of deleted rows is ignored, so a code that matches no row still returns
			// true.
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
	 * すべてのオーサーを削除します。
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static boolean deleteAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			// Empties the table by dropping it, with drop errors ignored, and creating it again
			// from the AuthorTable mapping.
			TableUtils.dropTable(helper.getConnectionSource(),
					AuthorTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					AuthorTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * オーサーを削除します
	 * 
	 * @param context
	 * @param authorTable
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			AuthorTable authorTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			dao.delete(authorTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * オーサーを削除します
	 * 
	 * @param context
	 * @param list
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			List<AuthorTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorTable, String> dao = helper.getDao(AuthorTable.class);
			// Hands the whole collection to one DAO delete call rather than looping as the list
			// form of insertOrUpdate does.
			dao.delete(list);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}
}
