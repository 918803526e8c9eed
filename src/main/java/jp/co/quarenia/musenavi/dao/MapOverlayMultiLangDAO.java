/*
 * Handles the table mapped by MapOverlayMultiLangTable with static methods for key lookup,
 * listing, filtering by language code, upserts, and deletes by key, entity, list or whole table.
 * Each call builds its own DatabaseHelper, runs one ORMLite operation and closes the helper in
 * finally, so no connection is shared between calls. The static synchronized modifier serializes
 * calls on this class. Exceptions are logged and mapped to null for queries or false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MapOverlayMultiLangDAOクラス
 * <ul>
 * <li>重ね合わせエリア翻訳情報に関するDAOクラスです。</li>
 * </ul>
 */
public class MapOverlayMultiLangDAO {

	/** ログ用 */
	private static final String TAG = "MapOverlayMultiLangDAO";

	/**
	 * Java の暗黙的コンストラクタを private に定義してこのクラスのインスタンス化を抑制。
	 */
	private MapOverlayMultiLangDAO()
	{
	}

    /**
     * オーバーレイID指定によるSELECTを行います。
     * @param context コンテキストクラスです。
     * @param overlayId オーバーレイIDです。
     * @return 重ね合わせエリアです。
     */
	public static synchronized MapOverlayMultiLangTable selectByCode(Context context, String overlayId) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Null is returned both for an absent overlayId and for a failed query.
        MapOverlayMultiLangTable mapOverlayMultiLangTable = null;

		try
        {
            Dao<MapOverlayMultiLangTable, String> dao = databaseHelper.getDao(MapOverlayMultiLangTable.class);
            // The String key is looked up in the entity's id column.
            mapOverlayMultiLangTable = dao.queryForId(overlayId);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            mapOverlayMultiLangTable = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (mapOverlayMultiLangTable);
	}

    /**
     * 全件SELECTを行います。
     * @param context コンテキストクラスです。
     * @return 重ね合わせエリアリストです。
     */
	public static synchronized List<MapOverlayMultiLangTable> selectAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<MapOverlayMultiLangTable> mapOverlayTableList = null;

		try
        {
            // All rows are read into a list before the helper closes. The list is empty for an
            // empty table and null only on error.
            mapOverlayTableList = databaseHelper.getDao(MapOverlayMultiLangTable.class).queryForAll();
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            mapOverlayTableList = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (mapOverlayTableList);
	}

	/**
	 * INSERTまたはUPDATEを実行します。
	 * @param context コンテキストクラスです。
	 * @param mapOverlayTable 重ね合わせエリアです。
	 * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
	 */
	public static synchronized boolean insertOrUpdate(Context context, MapOverlayMultiLangTable mapOverlayTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Stays true unless the upsert throws.
        boolean is_success = true;

		try
        {
            // Decides between update and insert by whether a row with the entity's id already
            // exists.
            databaseHelper.getDao(MapOverlayMultiLangTable.class).createOrUpdate(mapOverlayTable);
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
     * @param mapOverlayTableList 重ね合わせエリアリストです。
     * @return INSERTまたはUPDATEの実行結果をboolean型で返します。
     */
	public static synchronized boolean insertOrUpdate(Context context, List<MapOverlayMultiLangTable> mapOverlayTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<MapOverlayMultiLangTable, String> dao = databaseHelper.getDao(MapOverlayMultiLangTable.class);

            // Upserts elements one by one. The first exception stops the loop and returns false
            // without undoing earlier writes. An empty list does nothing and returns true.
            for (MapOverlayMultiLangTable mapOverlayTable : mapOverlayTableList) {
                dao.createOrUpdate(mapOverlayTable);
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
	 * オーバーレイID指定によるDELETEを行います。
	 * @param context コンテキストクラスです。
	 * @param overlayId オーバーレイIDです。
	 * @return 削除の実行結果をboolean型で返します。
	 */
	public static synchronized boolean delete(Context context, String overlayId) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<MapOverlayMultiLangTable, String> dao = databaseHelper.getDao(MapOverlayMultiLangTable.class);
            // Succeeds even when no row has overlayId, because the returned count is ignored.
            dao.deleteById(overlayId);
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
            // The table is dropped, with errors ignored, so that a fresh empty table can be
            // created next.
            TableUtils.dropTable(databaseHelper.getConnectionSource(), MapOverlayMultiLangTable.class, true);
            // Recreating after the drop is what restores an empty table. A failure here leaves it
            // missing and returns false.
            TableUtils.createTable(databaseHelper.getConnectionSource(), MapOverlayMultiLangTable.class);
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
     * @param mapOverlayTable 重ね合わせエリアです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, MapOverlayMultiLangTable mapOverlayTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Matches the row by the entity's id value only.
            databaseHelper.getDao(MapOverlayMultiLangTable.class).delete(mapOverlayTable);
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
     * @param mapOverlayTableList 重ね合わせエリアリストです。
     * @return 削除の実行結果をboolean型で返します。
     */
	public static synchronized boolean delete(Context context, List<MapOverlayMultiLangTable> mapOverlayTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Deletes by the ids of all listed entities in one Dao call.
            databaseHelper.getDao(MapOverlayMultiLangTable.class).delete(mapOverlayTableList);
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
     * 翻訳コードでのSELECTを行います。
     * @param context コンテキストクラスです。
     * @param lang_cd 翻訳コードです。
     * @return 重ね合わせエリアリストです。
     */
    public static synchronized List<MapOverlayMultiLangTable> selectByLang(Context context, String  lang_cd) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<MapOverlayMultiLangTable> mapOverlayTableList = null;

        try
        {
            Dao<MapOverlayMultiLangTable, String> dao = databaseHelper.getDao(MapOverlayMultiLangTable.class);
            QueryBuilder<MapOverlayMultiLangTable, String> queryBuilder = dao.queryBuilder();
            // Keeps only rows whose "multi_lang_code" column equals lang_cd. For example, two
            // overlays stored under the same code both come back in the list.
            PreparedQuery<MapOverlayMultiLangTable> pre = queryBuilder.where().eq("multi_lang_code", lang_cd).prepare();
            // Runs the prepared filter and materializes the matches before the helper is closed.
            mapOverlayTableList = dao.query(pre);
        }
        catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            mapOverlayTableList = null;
        }
        finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

        // An empty list means no rows have that language code, while null means the query threw.
        return (mapOverlayTableList);
    }
}
