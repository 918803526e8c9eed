/*
 * Static ORMLite access to PositionMultiLangTable rows with a String id, in the same per-call
 * shape as PositionDAO: a fresh DatabaseHelper, one operation, close in finally. selectByLang adds
 * a filtered query returning every row whose language column equals the given code. Caught
 * exceptions are logged under TAG and reported as null from reads and false from writes. The
 * methods are synchronized static, so they hold this class's lock and do not block callers of
 * other DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * PositionMultiLangDAO
 *
 */
public class PositionMultiLangDAO {

	/** ログ用のTag */
	private static final String TAG = "PositionMultiLangDAO";

	/**
	 * コンストラクタ <br>
	 * privateにして生成されないようにする。
	 */
	private PositionMultiLangDAO() {
	}

	/**
	 * 1件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code コード
	 * @return PositionMultiLangTable
	 */
	public synchronized static PositionMultiLangTable selectByCode(Context context, String code) {

		PositionMultiLangTable ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// Looks up by the entity's id column; returns null for an unknown code without logging
			// anything.
			ret = position_dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 全件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @return List<PositionMultiLangTable>
	 */
	public synchronized static List<PositionMultiLangTable> selectAll(Context context) {

		List<PositionMultiLangTable> ret = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// null only if the query threw; otherwise a list, possibly empty.
			ret = position_dao.queryForAll();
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
	 * @param positionTable PositionMultiLangTable
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, PositionMultiLangTable positionTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// Inserts a new id or updates the stored row with the same id.
			position_dao.createOrUpdate(positionTable);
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
	 * @param positionTableList List<PositionMultiLangTable>
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<PositionMultiLangTable> positionTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// Saved one at a time without a transaction; a failure partway keeps the items already
			// saved and skips the rest, returning false.
			for (PositionMultiLangTable positionTable : positionTableList) {
				position_dao.createOrUpdate(positionTable);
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
	 * コードで指定された1件を削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param code コード
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, String code) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// True even if no row had this code.
			position_dao.deleteById(code);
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

			// Empties by drop and create; the true flag makes dropTable ignore errors such as an
			// absent table. A createTable failure leaves the table dropped and returns false.
			try {
				// テーブルの削除
				TableUtils.dropTable(helper.getConnectionSource(),
						PositionMultiLangTable.class, true);

				// テーブルの作成
				TableUtils.createTable(helper.getConnectionSource(),
						PositionMultiLangTable.class);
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
	 * 指定されたPositionMultiLangTableを1件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTable 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, PositionMultiLangTable positionTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// Selects the row by the object's id.
			position_dao.delete(positionTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたPositionMultiLangTableを複数件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param positionTableList 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, List<PositionMultiLangTable> positionTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> position_dao = helper
					.getDao(PositionMultiLangTable.class);

			// Deletes every listed object by id in one Dao call.
			position_dao.delete(positionTableList);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

    /**
     * 指定されたLanguage Codeの全件取得
     *
     * @param context アプリケーションコンテキスト
     * @return List<PositionMultiLangTable>
     */
    public synchronized static List<PositionMultiLangTable> selectByLang(Context context, String lang_cd) {

        // null after a failure, an empty list when no row carries this language code.
        List<PositionMultiLangTable> ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<PositionMultiLangTable, String> dao = helper
					.getDao(PositionMultiLangTable.class);
            // Built fresh each call, so conditions never carry over between calls.
            QueryBuilder<PositionMultiLangTable, String> query_builder = dao.queryBuilder();
            Where<PositionMultiLangTable, String> where = query_builder.where();

			// Rows match only when the multi_lang_code column equals lang_cd exactly; the column
			// name is a literal string that must match the entity's mapping, or the query throws
			// and null is returned.
			ret = dao.query(
                    where.eq("multi_lang_code", lang_cd).prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
		} finally {
			helper.close();
		}

		return ret;

    }

}
