/*
 * Static ORMLite access to MessageMultiLangTable rows with a String id, following the same
 * per-call pattern as the other table DAOs: a new DatabaseHelper, one operation, then close in
 * finally. Alongside id lookup, insert-or-update, delete and drop-and-recreate, it has
 * selectByLang, which filters rows on a language column. Exceptions caught after the helper is
 * built are logged under TAG and become null for reads and false for writes. The synchronized
 * static methods take this class's lock only, so they do not serialize against calls into other
 * DAO classes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * MessageMultiLangDAO
 *
 */
public class MessageMultiLangDAO {

	/** ログ用のTag */
	private static final String TAG = "MessageMultiLangDAO";

	/**
	 * コンストラクタ <br>
	 * privateにして生成されないようにする。
	 */
	private MessageMultiLangDAO() {
	}

	/**
	 * 1件取得
	 *
	 * @param context アプリケーションコンテキスト
	 * @param message_code メッセージコード
	 * @return MessageMultiLangTable
	 */
	public synchronized static MessageMultiLangTable selectByCode(Context context, String message_code) {

		MessageMultiLangTable ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// queryForId matches the entity's id column, so message_code must be that id value; an
			// unknown code gives null with no log entry.
			ret = message_dao.queryForId(message_code);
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
	 * @return List<MessageMultiLangTable>
	 */
	public synchronized static List<MessageMultiLangTable> selectAll(Context context) {

		List<MessageMultiLangTable> ret = null;
		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// null here means the query threw; an empty table gives an empty list.
			ret = message_dao.queryForAll();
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
	 * @param messageMultiLangTable MessageMultiLangTable
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, MessageMultiLangTable messageMultiLangTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// Inserts when the id is new and overwrites the stored row when it exists.
			message_dao.createOrUpdate(messageMultiLangTable);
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
	 * @param messageMultiLangTableList List<MessageMultiLangTable>
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean insertOrUpdate(Context context, List<MessageMultiLangTable> messageMultiLangTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// No transaction wraps the loop, so a failure part way leaves earlier items written
			// and later ones untouched while returning false.
			for (MessageMultiLangTable messageMultiLangTable : messageMultiLangTableList) {
				message_dao.createOrUpdate(messageMultiLangTable);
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
	 * メッセージコードで指定された1件を削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param message_code メッセージコード
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, String message_code) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// Returns true even when no row had this code, since deleting nothing is not an error.
			message_dao.deleteById(message_code);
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

			// Drop first, then create, so the table ends empty but with its columns intact;
			// dropTable is told to ignore its own errors, so an already missing table still gets
			// created.
			try {
				// テーブルの削除
				TableUtils.dropTable(helper.getConnectionSource(),
						MessageMultiLangTable.class, true);

				// テーブルの作成
				TableUtils.createTable(helper.getConnectionSource(),
						MessageMultiLangTable.class);
			} catch (Exception e) {
				Log.e(TAG, "SQLエラー発生", e);
				ret = false;
			}

		} finally {
			// Closing here covers both the normal path and the inner catch, which has already
			// handled any exception from the drop and create.
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたMessageMultiLangTableを1件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param messageMultiLangTable 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, MessageMultiLangTable messageMultiLangTable) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// The row to remove is chosen by the object's id.
			message_dao.delete(messageMultiLangTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			ret = false;
		} finally {
			helper.close();
		}

		return ret;
	}

	/**
	 * 指定されたMessageMultiLangTableを複数件削除
	 *
	 * @param context アプリケーションコンテキスト
	 * @param messageMultiLangTableList 削除対象
	 * @return 正常終了ならtrue/エラーならfalse
	 */
	public synchronized static boolean delete(Context context, List<MessageMultiLangTable> messageMultiLangTableList) {

		boolean ret = true;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> message_dao = helper
					.getDao(MessageMultiLangTable.class);

			// Deletes all listed objects by their ids in a single Dao call rather than one call
			// per item.
			message_dao.delete(messageMultiLangTableList);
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
     * @return List<MessageMultiLangTable>
     */
    public synchronized static List<MessageMultiLangTable> selectByLang(Context context, String lang_cd) {

        // Stays null if the query throws; when no row has this language code the result is an
        // empty list instead.
        List<MessageMultiLangTable> ret = null;

		DatabaseHelper helper = new DatabaseHelper(context);

		try {
			Dao<MessageMultiLangTable, String> dao = helper
					.getDao(MessageMultiLangTable.class);
            // A new builder each call, so no condition carries over from earlier queries.
            QueryBuilder<MessageMultiLangTable, String> query_builder = dao.queryBuilder();
            Where<MessageMultiLangTable, String> where = query_builder.where();

			// The column name is a plain string and must equal the column MessageMultiLangTable
			// maps; a wrong name makes the query throw, which is logged and gives null. Only rows
			// whose value equals lang_cd exactly are returned.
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
