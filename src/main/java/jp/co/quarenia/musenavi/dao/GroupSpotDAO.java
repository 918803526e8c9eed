/*
 * Keeps GroupSpotTable rows in the local database through ORMLite, and adds a lookup that filters
 * by both the exhibit and group columns. For each call a DatabaseHelper is created from the
 * Context, the Dao for the entity is fetched from it, the work is done, and the helper is closed
 * in finally, so no state survives between calls. A thrown Exception is caught, logged with TAG,
 * and mapped to null for queries or false for changes. Calls to these synchronized static methods
 * are serialized on the GroupSpotDAO class object.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupSpotDAO {
	// タグ文字列
	private static final String TAG = "GroupSpotDAO";

	// インスタンス化しない
	private GroupSpotDAO() {
		// 何もしない
	}

	/**
	 * select(主キー指定) 主キーを指定してレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param index
	 *          スポットコード
	 *          
	 * @return 任意のEntity
	 */
	public synchronized static GroupSpotTable selectByCode(Context context,
			String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		GroupSpotTable retEntity = null;

		try {
			dao = helper.getDao(GroupSpotTable.class);
			// Null here may mean the key is unknown or, after the catch, that the lookup failed.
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
	 * select(展示会・グループ指定) 展示会コードとグループコードを指定してレコードを取得する
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param exhibit
	 *          展示会ナビコード
	 * @param group
	 *          グループコード
	 *          
	 * @return 任意のEntityリスト
	 */
	public synchronized static List<GroupSpotTable> select(Context context, String exhibit, String group) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		List<GroupSpotTable> searchList = null;

		try {
			dao = helper.getDao(GroupSpotTable.class);

			// Both conditions are joined with AND, so a row must match the exhibit value and the
			// group value at once. A row whose exhibit matches but whose group differs is left
			// out.
			QueryBuilder<GroupSpotTable, String> query = dao.queryBuilder();
			query.where()
					.eq("exhibit", exhibit)
					.and()
					.eq("group", group);

			PreparedQuery<GroupSpotTable> preparedQuery = query.prepare();
			// When nothing matches, query returns an empty list, which callers can tell apart from
			// the null set on error.
			searchList = dao.query(preparedQuery);

		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			searchList = null;

		} finally {
			helper.close();
			helper = null;
		}

		return searchList;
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
	public synchronized static List<GroupSpotTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		List<GroupSpotTable> searchList = null;

		try {
			dao = helper.getDao(GroupSpotTable.class);
			// All rows are loaded into one list with no filter or ordering.
			searchList = dao.queryForAll();
		} catch (Exception e) {
			// SQLエラー
			Log.e(TAG, "SQLエラー発生", e);
			searchList = null;
		} finally {
			helper.close();
			helper = null;
		}

		return searchList;
	}

	/**
	 * InsertOrUpdate
	 * レコードの登録、更新を行う
	 * 
	 * @param context
	 *          アプリケーションコンテキスト
	 * @param groupSpotTable
	 *          グループスポット情報
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */							
	public synchronized static boolean insertOrUpdate(Context context, GroupSpotTable groupSpotTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupSpotTable.class);

			// With a null or unstored id the entity is inserted; with a stored id that row is
			// overwritten.
			dao.createOrUpdate(groupSpotTable);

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
	 * @param groupSpotTableList
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */							
	public synchronized static boolean insertOrUpdate(Context context, List<GroupSpotTable> groupSpotTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupSpotTable.class);
			// No transaction wraps this loop. If an element throws, earlier elements stay saved,
			// later ones are not attempted, and false is returned. An empty list returns true.
			for (GroupSpotTable entity: groupSpotTableList){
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
		Dao<GroupSpotTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupSpotTable.class);
			// True here means no exception occurred, not that a row with this key was deleted.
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
			// Emptying is done by dropping the table and rebuilding it from the entity class.
			// Because the drop ignores errors, createTable still runs after a failed drop, and a
			// failure there returns false after the old table is gone.
			TableUtils.dropTable(helper.getConnectionSource(), GroupSpotTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), GroupSpotTable.class);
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
	 * @param groupSpotTable
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, GroupSpotTable groupSpotTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(GroupSpotTable.class);
			// ORMLite deletes by the id of the passed entity, so its other field values do not
			// affect which row goes.
			dao.delete(groupSpotTable);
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
	 * @param groupSpotTableList
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, List<GroupSpotTable> groupSpotTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupSpotTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(GroupSpotTable.class);
			// A single call deletes every row whose id belongs to an element of the list.
			dao.delete(groupSpotTableList);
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

}
