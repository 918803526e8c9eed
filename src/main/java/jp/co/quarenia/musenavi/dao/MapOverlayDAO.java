/*
 * Reads and writes the table mapped by MapOverlayTable through static synchronized methods. Each
 * method creates a DatabaseHelper, uses its ORMLite Dao or ConnectionSource for one lookup,
 * listing, upsert or delete, and always closes the helper in finally. The class lock keeps calls
 * to this class one at a time. Any exception is logged and reported as null from reads or false
 * from writes, so callers must check those values instead of catching exceptions.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MapOverlayDAOクラス
 * <ul>
 * <li>重ね合わせエリア情報に関するDAOクラスです。</li>
 * </ul>
 */
public class MapOverlayDAO {

	/** ログ用 */
	private static final String TAG = "MapOverlayDAO";

	/**
	 * Java の暗黙的コンストラクタを private に定義してこのクラスのインスタンス化を抑制。
	 */
	private MapOverlayDAO()
	{
	}

    /**
     * オーバーレイID指定によるSELECTを行います。
     * @param context コンテキストクラスです。
     * @param overlayId オーバーレイIDです。
     * @return 重ね合わせエリアです。
     */
	public static synchronized MapOverlayTable selectByCode(Context context, String overlayId) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Returned unchanged as null when no row has overlayId or when the lookup throws.
        MapOverlayTable mapOverlayTable = null;

		try
        {
            Dao<MapOverlayTable, String> dao = databaseHelper.getDao(MapOverlayTable.class);
            // The overlay id is matched against the entity's String primary key.
            mapOverlayTable = dao.queryForId(overlayId);
        }
		catch (Exception ex)
        {
            Log.e(TAG, "SQLエラー発生", ex);
            mapOverlayTable = null;
        }
		finally
        {
            // 使い終わったら close ! ヘルパーを解放します。
            databaseHelper.close();
        }

		return (mapOverlayTable);
	}

    /**
     * 全件SELECTを行います。
     * @param context コンテキストクラスです。
     * @return 重ね合わせエリアリストです。
     */
	public static synchronized List<MapOverlayTable> selectAll(Context context) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        List<MapOverlayTable> mapOverlayTableList = null;

		try
        {
            // Gives an empty list for an empty table. Null is reserved for a thrown error.
            mapOverlayTableList = databaseHelper.getDao(MapOverlayTable.class).queryForAll();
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
	public static synchronized boolean insertOrUpdate(Context context, MapOverlayTable mapOverlayTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        // Flipped to false only in the catch block, so it reports whether an exception occurred
        // rather than how many rows changed.
        boolean is_success = true;

		try
        {
            // Updates the existing row with the same id, or inserts the entity when no row has it.
            databaseHelper.getDao(MapOverlayTable.class).createOrUpdate(mapOverlayTable);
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
	public static synchronized boolean insertOrUpdate(Context context, List<MapOverlayTable> mapOverlayTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            Dao<MapOverlayTable, String> dao = databaseHelper.getDao(MapOverlayTable.class);

            // Each element is upserted in turn. The first exception ends the loop with false,
            // leaving the earlier elements written. A null list fails and an empty one succeeds.
            for (MapOverlayTable mapOverlayTable : mapOverlayTableList) {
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
            Dao<MapOverlayTable, String> dao = databaseHelper.getDao(MapOverlayTable.class);
            // The number of deleted rows is not checked, so an unknown overlayId still returns
            // true.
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
            // Dropping with ignoreErrors set to true lets the rebuild continue even when the table
            // is not there.
            TableUtils.dropTable(databaseHelper.getConnectionSource(), MapOverlayTable.class, true);
            // Must follow the drop. If it throws, the table stays absent until something creates
            // it again.
            TableUtils.createTable(databaseHelper.getConnectionSource(), MapOverlayTable.class);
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
	public static synchronized boolean delete(Context context, MapOverlayTable mapOverlayTable) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // The row to remove is chosen by the entity's id field.
            databaseHelper.getDao(MapOverlayTable.class).delete(mapOverlayTable);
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
	public static synchronized boolean delete(Context context, List<MapOverlayTable> mapOverlayTableList) {
        // DB オブジェクト取得
        DatabaseHelper databaseHelper = new DatabaseHelper(context);
        boolean is_success = true;

		try
        {
            // Removes every row whose id matches an entity in the list, in one call.
            databaseHelper.getDao(MapOverlayTable.class).delete(mapOverlayTableList);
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

		// True only means no exception was thrown; it does not confirm that any row was removed.
		return (is_success);
	}
}
