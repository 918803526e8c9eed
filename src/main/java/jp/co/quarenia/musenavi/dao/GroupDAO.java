/*
 * Reads and writes GroupTable rows through ORMLite. Each public method builds a new DatabaseHelper
 * from the given Context, asks it for a Dao keyed by String, makes one or a few Dao calls, and
 * closes the helper in finally, so nothing is held open between calls and callers need no setup
 * order. Any Exception is logged under TAG and becomes null for reads or false for writes; it is
 * never rethrown. Because the methods are synchronized static, they share the GroupDAO class lock
 * and run one at a time.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class GroupDAO {
	// タグ文字列
	private static final String TAG = "GroupDAO";

	// インスタンス化しない
	private GroupDAO() {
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
	public synchronized static GroupTable selectByCode(Context context,
			String index) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		GroupTable retEntity = null;

		try {
			dao = helper.getDao(GroupTable.class);
			// queryForId gives null when no row has this key, so a null return covers both a
			// missing row and a caught error.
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
	 * @return 任意のEntityリスト
	 */
	public synchronized static List<GroupTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		List<GroupTable> retEntity = null;

		try {
			dao = helper.getDao(GroupTable.class);
			// An empty table gives an empty list; null comes back only from the catch below.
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
	 * @param groupTable
	 *          GROUPテーブル情報
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */				
	public synchronized static boolean insertOrUpdate(Context context, GroupTable groupTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupTable.class);
			// createOrUpdate inserts when the entity's id is null or not yet stored, and updates
			// the stored row otherwise.
			dao.createOrUpdate(groupTable);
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
	 * @param groupTableList
	 *          GROUPテーブル情報
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */				
	public synchronized static boolean insertOrUpdate(Context context, List<GroupTable> groupTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(GroupTable.class);
			// Each entity is written by its own call, with no transaction here. If the third of
			// five throws, the loop stops and false is returned; the first two stay written and
			// the last two are skipped. An empty list returns true with no writes.
			for (GroupTable entity: groupTableList){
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
		Dao<GroupTable, String> dao = null;
		boolean ret = true;
		try {
			dao = helper.getDao(GroupTable.class);
			// The deleted-row count from deleteById is dropped, so a key that matches nothing
			// still returns true.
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
	 * すべてのレコードを削除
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
			// The table is emptied by dropping it and recreating it from the entity class; the
			// true flag makes the drop ignore errors. If createTable throws after the drop, false
			// is returned.
			TableUtils.dropTable(helper.getConnectionSource(), GroupTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(), GroupTable.class);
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
	 * @param groupTable
	 *          GROUPテーブル情報
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, GroupTable groupTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(GroupTable.class);
			dao.delete(groupTable);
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
	 * @param groupTableList
	 *          GROUPテーブル情報のリスト
	 *          
	 * @return 処理の成功(true)、失敗(false)
	 */
	public synchronized static boolean delete(Context context, List<GroupTable> groupTableList) {
		DatabaseHelper helper = new DatabaseHelper(context);
		Dao<GroupTable, String> dao = null;
		boolean ret = true;
		
		try {
			dao = helper.getDao(GroupTable.class);
			// The collection goes in one call that deletes rows by the ids of its elements.
			dao.delete(groupTableList);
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
