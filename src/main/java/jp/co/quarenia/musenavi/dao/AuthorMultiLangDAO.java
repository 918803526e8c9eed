/*
 * Stores per-language author rows (AuthorMultiLangTable) and looks them up by code, by language or
 * all at once. Every call opens its own DatabaseHelper, gets the ORMLite DAO, does a single
 * operation and closes the helper in finally. The methods are static synchronized, so they
 * serialize on the AuthorMultiLangDAO class object, but calls into other DAO classes do not wait
 * on this lock. On any exception the error is logged under TAG, reads return null and writes
 * return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 作者多言語データ DAO クラス
 * 
 */
public class AuthorMultiLangDAO {

	/**
	 * Tag passed to Log.e in every catch block below.
	 */
	private final static String TAG = "AuthorMultiLangDAO";

	/**
	 * Blocks instantiation; all access goes through the static methods.
	 */
	private AuthorMultiLangDAO() {
		// コンストラクタを防ぐ
	}

	/**
	 * code から オーサーを取得します
	 * 
	 * @param context
	 * @param code
	 * @return AuthorMultiLangTable
	 */
	synchronized public static AuthorMultiLangTable selectByCode(Context context,
			String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Stays null when the code has no row and also when the query throws.
		AuthorMultiLangTable result = null;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			// idを指定して AuthorMultiLangTableを取得します
			result = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			// Closes the helper even when getDao or the query has thrown.
			helper.close();
		}
		return result;
	}

	/**
	 * すべてのオーサーを取得します
	 * 
	 * @param context
	 * @return List<AuthorMultiLangTable>
	 */
	synchronized public static List<AuthorMultiLangTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<AuthorMultiLangTable> result = null;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			// Returns every row for every language; an empty table yields an empty list, not null.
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
			AuthorMultiLangTable authorTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Set to false only by the catch block; a normal return of createOrUpdate leaves it true.
		boolean result = true;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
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
			List<AuthorMultiLangTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			// Writes one row per iteration with no grouping into a single statement. When a row
			// fails, the loop stops there, earlier rows remain saved and false is returned. An
			// empty list returns true; a null list throws inside try and returns false.
			for (AuthorMultiLangTable authorMultiLangTable : list) {
				// 都度データを更新します
				// ＜TODO＞バッチまとめて更新処理ではどうか？
				dao.createOrUpdate(authorMultiLangTable);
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
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			// deleteById returns how many rows were removed, but that number is dropped, so true
			// also covers a code with no row.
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
			// Clears all rows by dropping the table, with drop errors ignored, and recreating it
			// from the entity mapping. If createTable throws after the drop has run, false is
			// returned.
			TableUtils.dropTable(helper.getConnectionSource(),
					AuthorMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					AuthorMultiLangTable.class);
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
			AuthorMultiLangTable authorTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			// ORMLite finds the row to delete from the id field of the given object.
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
			List<AuthorMultiLangTable> list) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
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
	 * 言語ごとに作者多言語データを取得します
	 * 
	 * @param context
	 * @param lang_cd
	 * @return List<AuthorMultiLangTable>
	 */
	synchronized public static List<AuthorMultiLangTable> selectByLang(Context context,
			String lang_cd) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Left null on error; a language with no rows gives an empty list.
		List<AuthorMultiLangTable> result = null;
		try {
			Dao<AuthorMultiLangTable, String> dao = helper.getDao(AuthorMultiLangTable.class);
			QueryBuilder<AuthorMultiLangTable, String> qb = dao.queryBuilder();
			Where<AuthorMultiLangTable, String> where = qb.where();
			where.eq("multi_lang_code", lang_cd);
			// qb.prepare() turns the builder and its where clause into a prepared query; dao.query
			// runs it and returns all matching rows.
			result = dao.query(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}
}
