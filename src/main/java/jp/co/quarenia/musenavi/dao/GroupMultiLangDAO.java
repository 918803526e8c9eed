/*
 * Stores and looks up GroupMultiLangTable rows, either by a String key or filtered by the
 * multi_lang_code column. Every method opens its own DatabaseHelper from the Context, gets the
 * ORMLite Dao, runs its query or update, and closes the helper in finally whether or not the call
 * threw. Errors do not reach the caller: each is logged with TAG and reported as null from the
 * select methods or false from the write methods. The synchronized static modifier makes calls on
 * this class wait on one class-wide lock, which is separate from the lock held by GroupDAO.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupMultiLangDAO {
	// タグ文字列
	private static final String TAG = "GroupMultiLangDAO";
	// インスタンス化しない
	private GroupMultiLangDAO() {
		// 何もしない
	}

	/**
	 * select(主キー指定) 主キーを指定してレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param index
	 *          インデックス
	 *          
	 * @return 任意のEntity
	 */
	public synchronized static GroupMultiLangTable selectByCode(Context context,
			String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		GroupMultiLangTable retEntity = null;

		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// A key with no stored row yields null, the same value the catch block returns on a
			// failure.
			retEntity = dao.queryForId(index);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			retEntity = null;

		} finally {
			helper.close();
			helper = null;
		}

		return retEntity;
	}

	/**
	 * selectAll すべてのレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 *          
	 * @return 任意のEntityリスト
	 */	
	public synchronized static List<GroupMultiLangTable> selectAll(
			Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		List<GroupMultiLangTable> retEntity = null;

		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// Returns all rows with no filter and no ordering applied.
			retEntity = dao.queryForAll();
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			retEntity = null;
		} finally {
			helper.close();
			helper = null;
		}

		return retEntity;
	}

	/**
	 * InsertOrUpdate
	 * レコードの登録、更新を行う
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param groupMultiLangTable
	 *       
	 * @return 処理の成功(true)、失敗(false)
	 */		
	public synchronized static boolean insertOrUpdate(Context context,
			GroupMultiLangTable groupMultiLangTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		boolean ret = true;

		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// The entity's id decides between insert and update: a null or unknown id inserts, and
			// an existing id updates that row.
			dao.createOrUpdate(groupMultiLangTable);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	
	/**
	 * InsertOrUpdate
	 * レコードの登録、更新を行う
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param groupMultiLangTableList
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */		
	public synchronized static boolean insertOrUpdate(Context context,
			List<GroupMultiLangTable> groupMultiLangTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		boolean ret = true;

		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// Entities are upserted one by one, and the first exception ends the loop with false.
			// No transaction is opened here, so the entities handled before the failure remain
			// saved. A null list fails at the loop and also gives false.
			for (GroupMultiLangTable entity : groupMultiLangTableList) {
				dao.createOrUpdate(entity);
			}
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	/**
	 * delete (主キー指定) 指定された情報のデータを削除する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param index
	 *          インデックス情報
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// Returns true even when no row had this key, because the count deleteById returns is
			// ignored.
			dao.deleteById(index);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	
	/**
	 * deleteAll すべてのレコードを削除する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean deleteAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean ret = true;
		try {
			// Dropping and recreating the table empties it in two steps. The true argument makes
			// the drop ignore errors, so createTable still runs.
			TableUtils.dropTable(helper.getConnectionSource(),
					GroupMultiLangTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					GroupMultiLangTable.class);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	/**
	 * delete 指定された情報のデータを削除する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param groupMultiLangTable
	 *       
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context,
			GroupMultiLangTable groupMultiLangTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// The row to remove is located by this entity's id value.
			dao.delete(groupMultiLangTable);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	/**
	 * delete 指定された情報のデータを削除する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param groupMultiLangTableList
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context,
			List<GroupMultiLangTable> groupMultiLangTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// All elements are removed by their ids in one Dao call rather than one call per
			// element.
			dao.delete(groupMultiLangTableList);
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
			helper = null;
		}

		return ret;
	}

	/**
	 * select(言語コード指定) 言語コードを指定してレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param lang_cd
	 *          言語コード
	 *          
	 * @return 任意のEntityリスト
	 */
	public synchronized static List<GroupMultiLangTable> selectByLang(
			Context context, String lang_cd) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupMultiLangTable, String> dao = null;
		List<GroupMultiLangTable> multiLangList = null;

		try {
			dao = helper.getDao(GroupMultiLangTable.class);
			// The query is built as WHERE multi_lang_code = lang_cd and prepared before it runs,
			// so only rows with exactly that code come back. No match gives an empty list, while
			// an error gives null.
			QueryBuilder<GroupMultiLangTable, String> query = dao
					.queryBuilder();
			query.where().eq("multi_lang_code", lang_cd);
			PreparedQuery<GroupMultiLangTable> preparedQuery = query
					.prepare();

			multiLangList = dao.query(preparedQuery);

		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			multiLangList = null;

		} finally {
			helper.close();
			helper = null;
		}

		return multiLangList;
	}
}
