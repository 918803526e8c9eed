/*
 * Gives static, class-locked access to the table mapped by LocalMapMultiLangTable: lookup by key,
 * full and sorted listings, filtering by language code, counting, upserts, and deletes by key,
 * entity, list or whole table. Every method follows the same life cycle. It builds a fresh
 * DatabaseHelper from the Context, gets an ORMLite Dao or ConnectionSource from it, runs one
 * operation, and closes the helper in finally. Because the methods are static synchronized, calls
 * into this class run one at a time, but calls into other DAO classes are not blocked by this
 * lock. Any exception is logged and turned into null for reads or false for writes, so callers
 * never see a thrown SQL error.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * LocalMapMultiLangDAOクラス
 * <ul>
 * <li>地図翻訳データに関するDAOクラスです。</li>
 * </ul>
 */
public class LocalMapMultiLangDAO {

	/** ログ用 */
	private static final String TAG = "LocalMapMultiLangDAO";

	/**
	 * Java の暗黙的コンストラクタを private に定義してこのクラスのインスタンス化を抑制。
	 */
	private LocalMapMultiLangDAO()
	{
	}

    /**
     * コード指定によるSELECTを行います。
     * @param context コンテキストクラスです。
     * @param code コードです。
     * @return 地図データです。
     */
	public static synchronized LocalMapMultiLangTable selectByCode(Context context, String code) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Stays null when no row has this key or when the query throws, so a null result does not
        // by itself show which case happened.
        LocalMapMultiLangTable localMapTable = null;

		try
        {
            Dao<LocalMapMultiLangTable, String> dao = databaseHelper.getDao(LocalMapMultiLangTable.class);
            // queryForId matches the argument against the entity's id column, which the Dao
            // generics declare as a String key.
            localMapTable = dao.queryForId(code);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            // The reset keeps the failure result explicit, even if the exception came after the
            // assignment.
            localMapTable = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localMapTable);
	}

    /**
     * 全件SELECTを行います。
     * @param context コンテキストクラスです。
     * @return 地図データリストです。
     */
	public static synchronized List<LocalMapMultiLangTable> selectAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Null is kept only for the failure path; an empty table gives an empty list, not null.
        List<LocalMapMultiLangTable> localMapTableList = null;

		try
        {
            // queryForAll loads every row into memory before the helper is closed, so the returned
            // list is still usable after close.
            localMapTableList = databaseHelper.getDao(LocalMapMultiLangTable.class).queryForAll();
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localMapTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localMapTableList);
	}

	/**
	 * INSERTまたはUPDATEを実行します。
	 * @param context コンテキストクラスです。
	 * @param localMapTable 地図データです。
	 * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
	 */
	public static synchronized boolean insertOrUpdate(Context context, LocalMapMultiLangTable localMapTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Starts as true and is cleared only by the catch block, so any call that does not throw
        // counts as success.
        boolean is_success = true;

		try
        {
            // createOrUpdate either updates the row that has the entity's id or inserts a new one,
            // so repeated calls with the same key do not create duplicates.
            databaseHelper.getDao(LocalMapMultiLangTable.class).createOrUpdate(localMapTable);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

    /**
     * INSERTまたはUPDATEを実行します。
     * @param context コンテキストクラスです。
     * @param localMapTableList 地図データリストです。
     * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
     */
	public static synchronized boolean insertOrUpdate(Context context, List<LocalMapMultiLangTable> localMapTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<LocalMapMultiLangTable, String> dao = databaseHelper.getDao(LocalMapMultiLangTable.class);

            // Each element is written as its own statement. On the first exception the loop stops
            // and false is returned, and this method does not undo the rows already written. An
            // empty list writes nothing and returns true, and a null list throws inside the try
            // and returns false.
            for (LocalMapMultiLangTable localMapTable : localMapTableList) {
                dao.createOrUpdate(localMapTable);
            }
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

	/**
	 * コード指定によるDELETEを行います。
	 * @param context コンテキストクラスです。
	 * @param code コードです。
	 * @return 削除の実行結果をboolean型で返します。
	 */
	public static synchronized boolean delete(Context context, String code) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<LocalMapMultiLangTable, String> dao = databaseHelper.getDao(LocalMapMultiLangTable.class);
            // The count of deleted rows is discarded, so a key with no matching row still returns
            // true.
            dao.deleteById(code);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

	/**
	 * 全件DELETEを行います。
	 * @param context コンテキストクラスです。
	 * @return 削除の実行結果をboolean型で返します。
	 */
	public static synchronized boolean deleteAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Rows are cleared by dropping and recreating the table, not by a DELETE statement.
            // The true flag tells dropTable to ignore errors, such as a table that does not exist,
            // so the recreate still runs.
            TableUtils.dropTable(databaseHelper.getConnectionSource(), LocalMapMultiLangTable.class, true);
            // Must come after the drop, because creating a table that already exists would fail.
            // If this call throws, the table stays dropped and the method returns false.
            TableUtils.createTable(databaseHelper.getConnectionSource(), LocalMapMultiLangTable.class);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

    /**
     * 指定エンティティのDELETEを行います。
     * @param context コンテキストクラスです。
     * @param localMapTable 地図データです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, LocalMapMultiLangTable localMapTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // ORMLite matches the row by the entity's id value, so the other fields of the passed
            // object play no part in which row is removed.
            databaseHelper.getDao(LocalMapMultiLangTable.class).delete(localMapTable);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

    /**
     * 指定エンティティのDELETEを行います。
     * @param context コンテキストクラスです。
     * @param localMapTableList 地図データリストです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, List<LocalMapMultiLangTable> localMapTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // All rows are removed by the ids of the list's entities in one call, and success only
            // means nothing threw.
            databaseHelper.getDao(LocalMapMultiLangTable.class).delete(localMapTableList);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            is_success = false;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (is_success);
	}

    /**
     * 全件件数カウントを行います。
     * @param context コンテキストクラスです。
     * @return 全件数をLong型で返します。
     */
	public static synchronized Long selectCountAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Long long_count = null;

		try
        {
            Dao<LocalMapMultiLangTable, String> dao = databaseHelper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Turns the builder into a COUNT query. Without it, the countOf call below rejects the
            // prepared statement and the method returns null.
            queryBuilder.setCountOf(true);
            // The count covers every row because no where clause is added. For example, a table
            // with 3 rows gives 3L.
            long_count = dao.countOf(queryBuilder.prepare());
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            // Null signals failure, while an empty table yields 0L, so callers must check for null
            // before unboxing.
            long_count = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return long_count;
	}

    /**
     * 全件SELECT(ソート順)を行います。
     * @param context コンテキストクラスです。
     * @return 地図データリストです。
     */
	public static synchronized List<LocalMapMultiLangTable> selectAllOrderBySortNum(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<LocalMapMultiLangTable> localMapTableList = null;

		try
        {
            // Sorts ascending on the raw column name "sort_no". If the entity has no column of
            // that name, the SQL error is caught and null is returned.
            localMapTableList = databaseHelper.getDao(LocalMapMultiLangTable.class).queryBuilder().orderBy("sort_no", true).query();
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localMapTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localMapTableList);
	}

    /**
     * 翻訳コードでのSELECTを行います。
     * @param context コンテキストクラスです。
     * @param lang_cd 翻訳コードです。
     * @return 地図データリストです。
     */
	public static synchronized List<LocalMapMultiLangTable> selectByLang(Context context, String  lang_cd) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<LocalMapMultiLangTable> localMapTableList = null;

		try
        {
            Dao<LocalMapMultiLangTable, String> dao = databaseHelper.getDao(LocalMapMultiLangTable.class);
            QueryBuilder<LocalMapMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Filters rows whose "multi_lang_code" column equals lang_cd. Several rows can share
            // one language code, so this returns a list rather than one entity.
            PreparedQuery<LocalMapMultiLangTable> pre = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
            localMapTableList = dao.query(pre);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localMapTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		// An empty list means no row matched the code, and null means the query failed.
		return (localMapTableList);
	}
}
