/*
 * Gives the rest of the app static access to LocalMapTable rows: lookups by key, a full list, a
 * list sorted ascending by sort_no, a row count, upserts and deletes. Each call builds its own
 * DatabaseHelper around one ORMLite Dao operation and closes it in finally, on both success and
 * failure. Exceptions are logged under TAG and folded into the return value: null for the queries
 * and the count, false for changes. Callers must therefore check those values rather than catch
 * exceptions. The synchronized static methods take the LocalMapDAO class lock, so they do not
 * overlap each other.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class LocalMapDAO {
	// タグ文字列
	private static final String TAG = "LocalMapDAO";

	// インスタンス化しない
	private LocalMapDAO() {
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
	public synchronized static LocalMapTable selectByCode(Context context,
			String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		LocalMapTable retEntity = null;

		try {
			dao = helper.getDao(LocalMapTable.class);
			// A missing key returns null, just as a caught error does.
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
	 * selectAll
	 * すべてのレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 *          
	 * @return Entityリスト
	 */
	public synchronized static List<LocalMapTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		List<LocalMapTable> retEntity = null;

		try {
			dao = helper.getDao(LocalMapTable.class);
			// An empty list means there are no rows; null means the query threw.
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
	 * @param localMapTable
	 *       
	 * @return 処理の成功(true)、失敗(false)
	 */												
	public synchronized static boolean insertOrUpdate(Context context, LocalMapTable localMapTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(LocalMapTable.class);
			// Inserts when the id is null or absent from the table; otherwise updates the row with
			// that id.
			dao.createOrUpdate(localMapTable);
		} catch ( Exception e ) {
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally {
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
	 * @param localMapTableList
	 *       
	 * @return 処理の成功(true)、失敗(false)
	 */												
	public synchronized static boolean insertOrUpdate(Context context, List<LocalMapTable> localMapTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(LocalMapTable.class);
			// Each entity is saved separately. An exception partway through stops the loop and
			// returns false, and since no transaction is opened here, the earlier entities stay
			// saved.
			for (LocalMapTable entity: localMapTableList){
					dao.createOrUpdate(entity);
			}
			
		} catch ( Exception e ) {
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally {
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
	 *          インデックス
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(LocalMapTable.class);
			// The number of deleted rows is not checked, so an unknown key still returns true.
			dao.deleteById(index);
		} catch ( Exception e ) {
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally {
			helper.close();
			helper = null;
		}
		
		return ret;
	}

	
	/**
	 * deleteAll
	 * すべてのレコードを削除する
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
			// The table is dropped, ignoring drop errors, and then created again empty. A failure
			// in createTable returns false after the drop has happened.
			TableUtils.dropTable(helper.getConnectionSource(), LocalMapTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), LocalMapTable.class);
		}catch ( Exception e )
		{
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally
		{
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
	 * @param localMapTable
	 *        
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, LocalMapTable localMapTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(LocalMapTable.class);
			// Matching is by the entity's id only, so its other fields do not pick the row. True
			// is returned even when no row matched.
			dao.delete(localMapTable);
		} catch ( Exception e ) 
		{
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally
		{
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
	 * @param localMapTableList
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, List<LocalMapTable> localMapTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(LocalMapTable.class);
			// Every element's id goes into one delete call.
			dao.delete(localMapTableList);
		} catch ( Exception e ) 
		{
			// SQLエラー
			Log.e( TAG, "SQLエラー発生", e);
			ret = false;
		}
		finally
		{
			helper.close();
			helper = null;
		}
		
		return ret;
	}

	
	/**
	 * selectCountAll
	 * すべてのレコードをカウントする
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 *          
	 * @return 件数(エラー時はnull)
	 */
	public synchronized static Long selectCountAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		Long retEntity = null;

		try {
			dao = helper.getDao(LocalMapTable.class);
			// setCountOf turns the built query into a row count, and countOf runs it to get a
			// long; for example, 12 rows give 12. Boxing the result into Long lets null mark an
			// error apart from an empty table's 0.
			QueryBuilder<LocalMapTable, String> query = dao.queryBuilder();
			query.setCountOf(true);
			retEntity = dao.countOf(query.prepare());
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
	 * Entityの一覧を取得
	 *
	 * @param context
	 *          アプリケーションコンテキスト
	 * @return List<LocalMapTable>
	 *       取得結果
	 */
	public synchronized static List<LocalMapTable> selectAllOrderBySortNum(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<LocalMapTable, String> dao = null;
		List<LocalMapTable> ret = null;

		try {
			dao = helper.getDao(LocalMapTable.class);
			// orderBy with true sorts ascending on the sort_no column, so a row with sort_no 1
			// comes before one with 2. The builder's query method runs it directly, without a
			// separate prepare step.
			ret = dao.queryBuilder().orderBy("sort_no", true).query();
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			ret = null;
		} finally {
			helper.close();
			helper = null;
		}
		return ret;
	}


}
