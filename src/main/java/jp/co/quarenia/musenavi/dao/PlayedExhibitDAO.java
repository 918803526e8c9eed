/*
 * Static ORMLite access to PlayedExhibitTable rows with a String id. Each call opens a fresh
 * DatabaseHelper, performs one query or write and closes it in finally; exceptions caught after
 * the helper is built are logged under TAG and surface as null from reads and false from writes.
 * Besides the id-based lookup, save, delete and drop-and-recreate methods, two queries filter on
 * named columns: select matches an exhibit and group pair, and selectPlayedExhibit returns the
 * first row for an exhibit. All public methods are synchronized static and so run one at a time
 * within this class.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * PlayedExhibitDAO
 *
 */
public class PlayedExhibitDAO {

	/** ログ用のTag */
	private static final String TAG = "PlayedExhibitDAO";

	/**
	 * コンストラクタ <br>
	 * privateにして生成されないようにする。
	 */
	private PlayedExhibitDAO() {
	}

	/**
	 * 1件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @param exhibit_code 展示物コード
	 * @return PlayedExhibitTable
	 */
	public synchronized static PlayedExhibitTable selectByCode(Context context, String exhibit_code) {

		// null covers both no row for exhibit_code and a failed lookup.
		PlayedExhibitTable ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			ret = playedExhibit_dao.queryForId(exhibit_code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			// Reached on both the normal and the error path, so the helper opened above is closed
			// either way.
			helper.close();
		}

		return ret;
	}

	/**
	 * 全件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @return List<PlayedExhibitTable>
	 */
	public synchronized static List<PlayedExhibitTable> selectAll(Context context) {

		List<PlayedExhibitTable> ret = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			// Empty list for an empty table; null only after a caught exception.
			ret = playedExhibit_dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 1件登録/更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param playedExhibitTable PlayedExhibitTable
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, PlayedExhibitTable playedExhibitTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			// Inserts the row if its id is not stored yet, otherwise updates it.
			playedExhibit_dao.createOrUpdate(playedExhibitTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 複数件登録/更新
	 *
	 * @param context アプリケーションコンテキスト
	 * @param playedExhibitTableList List<PlayedExhibitTable>
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<PlayedExhibitTable> playedExhibitTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			// Each item is saved separately; the first exception ends the loop, leaving earlier
			// items saved and later ones not, and the method returns false.
			for (PlayedExhibitTable playedExhibitTable : playedExhibitTableList) {
				playedExhibit_dao.createOrUpdate(playedExhibitTable);
			}
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 展示物コードで指定された1件を削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param exhibit_code 展示物コード
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, String exhibit_code) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			// No matching row is not an error, so true does not prove a row was removed.
			playedExhibit_dao.deleteById(exhibit_code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 全件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean deleteAll(Context context) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {

			// The true flag makes dropTable ignore its own errors, so the create still runs when
			// the table is absent; if createTable throws after the drop, the table stays dropped
			// and false is returned.
			try {
				// テーブルの削除
				TableUtils.dropTable(helper.getConnectionSource(),
						PlayedExhibitTable.class, true);

				// テーブルの作成
				TableUtils.createTable(helper.getConnectionSource(),
						PlayedExhibitTable.class);
			} catch (Exception e) {
				Log.e(TAG, "SQLエラー発生", e);
				ret = false;
			}

		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたPlayedExhibitTableを1件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param playedExhibitTable 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, PlayedExhibitTable playedExhibitTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> playedExhibit_dao = helper
					.getDao(PlayedExhibitTable.class);

			// Deletion uses this object's id only.
			playedExhibit_dao.delete(playedExhibitTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたPlayedExhibitTableを複数件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param playedExhibitTableList 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, List<PlayedExhibitTable> playedExhibitTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> dao = helper
					.getDao(PlayedExhibitTable.class);

			// One Dao call deletes the rows for every object in the list by id.
			dao.delete(playedExhibitTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

    /**
     * 指定されたExhibitCodeで指定されたグループの再生済み展示物情報取得
     *
     * @param context アプリケーションコンテキスト
     * @param exhibit_cd ExhibitCode
     * @param group_cd GroupCode
     * @return List<PlayedExhibitTable>
     */
    public synchronized static List<PlayedExhibitTable> select(Context context, String exhibit_cd, String group_cd) {

        List<PlayedExhibitTable> ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> dao = helper
					.getDao(PlayedExhibitTable.class);
            QueryBuilder<PlayedExhibitTable, String> query_builder = dao.queryBuilder();
            Where<PlayedExhibitTable, String> where = query_builder.where();

			// Both conditions must hold: a row with the right exhibit but another group is left
			// out. The strings "exhibit" and "group" must match the column names
			// PlayedExhibitTable maps, or the query throws and null is returned.
			ret = dao.query(
                    where.eq("exhibit", exhibit_cd).and().eq("group", group_cd).prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;

    }

    /**
     * 指定されたExhibitCodeの再生済み展示物情報を1件取得
     *
     * @param context アプリケーションコンテキスト
     * @param exhibit_cd ExhibitCode
     * @return PlayedExhibitTable
     */
    public synchronized static PlayedExhibitTable selectPlayedExhibit(Context context, String exhibit_cd) {

        PlayedExhibitTable ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PlayedExhibitTable, String> dao = helper
					.getDao(PlayedExhibitTable.class);
            QueryBuilder<PlayedExhibitTable, String> query_builder = dao.queryBuilder();
            Where<PlayedExhibitTable, String> where = query_builder.where();

			// queryForFirst gives only the first matching row, or null when none match; no order
			// is set, so with several rows for one exhibit code the database decides which comes
			// back. Unlike selectByCode, this filters on the exhibit column instead of calling
			// queryForId.
			ret = dao.queryForFirst(
                    where.eq("exhibit", exhibit_cd).prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;

    }

}
