/*
 * Manages the table mapped by LocaleTable with static methods, each of which opens its own
 * DatabaseHelper, runs one ORMLite operation and closes the helper in finally. It offers lookup by
 * key, full and sort_no-ordered listings, upserts of one entity or a list, deletes by key, entity,
 * list or whole table, and a row count filtered on a category_id column. The methods are static
 * synchronized, so the class object is the lock and calls into this class never overlap. Errors
 * never propagate: they are logged under TAG, reads return null and writes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * LocaleDAOクラス
 * <ul>
 * <li>ロケールデータに関するDAOクラスです。</li>
 * </ul>
 */
public class LocaleDAO {

	/** ログ用 */
	private static final String TAG = "LocaleDAO";

	/**
	 * Java の暗黙的コンストラクタを private に定義してこのクラスのインスタンス化を抑制。
	 */
	private LocaleDAO()
	{
	}

    /**
     * コード指定によるSELECTを行います。
     * @param context コンテキストクラスです。
     * @param code コードです。
     * @return ロケールデータです。
     */
	public static synchronized LocaleTable selectByCode(Context context, String code) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Null covers both a missing key and a failed query.
        LocaleTable localeTable = null;

		try
        {
            Dao<LocaleTable, String> dao = databaseHelper.getDao(LocaleTable.class);
            // Looks the row up by the String id column declared for LocaleTable, and yields null
            // when there is no match.
            localeTable = dao.queryForId(code);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localeTable = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localeTable);
	}

    /**
     * 全件SELECTを行います。
     * @param context コンテキストクラスです。
     * @return ロケールデータリストです。
     */
	public static synchronized List<LocaleTable> selectAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<LocaleTable> localeTableList = null;

		try
        {
            // The list is fully loaded before close runs in finally. An empty table returns an
            // empty list, and only an exception returns null.
            localeTableList = databaseHelper.getDao(LocaleTable.class).queryForAll();
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localeTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localeTableList);
	}

	/**
	 * INSERTまたはUPDATEを実行します。
	 * @param context コンテキストクラスです。
	 * @param localeTable ロケールデータです。
	 * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
	 */
	public static synchronized boolean insertOrUpdate(Context context, LocaleTable localeTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Only the catch block sets this to false, so true means the call completed without
        // throwing.
        boolean is_success = true;

		try
        {
            // Updates the row whose id matches the entity, or inserts it when that id is absent.
            databaseHelper.getDao(LocaleTable.class).createOrUpdate(localeTable);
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
     * @param localeTableList ロケールデータリストです。
     * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
     */
	public static synchronized boolean insertOrUpdate(Context context, List<LocaleTable> localeTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<LocaleTable, String> dao = databaseHelper.getDao(LocaleTable.class);

            // Writes one row per element without an enclosing rollback here, so a failure at, say,
            // the third of five elements leaves the first two stored and returns false. An empty
            // list returns true.
            for (LocaleTable  localeTable : localeTableList) {
                dao.createOrUpdate(localeTable);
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
            Dao<LocaleTable, String> dao = databaseHelper.getDao(LocaleTable.class);
            // Whether or not a row had this key, the method returns true unless an exception
            // occurs, because the affected-row count is ignored.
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
            // Empties the table by dropping it, with errors ignored so that a missing table does
            // not stop the rebuild below.
            TableUtils.dropTable(databaseHelper.getConnectionSource(), LocaleTable.class, true);
            // Recreates an empty table from the LocaleTable mapping. If this fails after the drop,
            // no table remains and false is returned.
            TableUtils.createTable(databaseHelper.getConnectionSource(), LocaleTable.class);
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
     * @param localeTable ロケールデータです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, LocaleTable localeTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Deletes by the entity's id value, not by comparing every field.
            databaseHelper.getDao(LocaleTable.class).delete(localeTable);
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
     * @param localeTableList ロケールデータリストです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, List<LocaleTable> localeTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Deletes the rows matching the ids of all entities in the list in a single Dao call.
            databaseHelper.getDao(LocaleTable.class).delete(localeTableList);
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
     * 全件SELECT(ソート順)を行います。
     * @param context コンテキストクラスです。
     * @return ロケールデータリストです。
     */
	public static synchronized List<LocaleTable> selectAllOrderBySortNum(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<LocaleTable> localeTableList = null;

		try
        {
            // The result is ascending by the "sort_no" column, so rows with smaller values come
            // first.
            localeTableList = databaseHelper.getDao(LocaleTable.class).queryBuilder().orderBy("sort_no", true).query();
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            localeTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (localeTableList);
	}

	/**
	 * 指定カテゴリ登録済み件数をカウントします。
	 * @param context コンテキストクラスです。
	 * @param categoryId カテゴリIDです。
	 * @return 件数です。
	 */
	public static synchronized Long selectCount(Context context, String categoryId) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        Long long_count = null;

		try
        {
            Dao<LocaleTable, String> dao = databaseHelper.getDao(LocaleTable.class);
            QueryBuilder<LocaleTable, String> queryBuilder = dao.queryBuilder();
            // Needed so that countOf receives a COUNT query. A plain select here would make
            // countOf throw, and the method would return null.
            queryBuilder.setCountOf(true);
            // Counts only rows whose "category_id" column equals categoryId. For example, if 2 of
            // 5 rows hold that value, the result is 2L.
            long_count = dao.countOf(queryBuilder.where().eq("category_id", categoryId).prepare());
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            long_count = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		// A Long that is null on failure and 0L when nothing matches, so it must be checked before
		// it is unboxed.
		return long_count;
	}
}
