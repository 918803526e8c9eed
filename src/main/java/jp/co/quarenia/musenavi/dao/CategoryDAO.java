/*
 * Manages category rows (CategoryTable) through ORMLite: upserts, deletes, a full reset, a row
 * count, a filter on the map-guide flag and a read sorted by display order. Each method is static
 * synchronized, so callers serialize on the CategoryDAO class object, and each opens a fresh
 * DatabaseHelper that finally always closes. No exception leaves a method: it is logged under TAG,
 * and the method returns null for reads and counts or false for writes.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * カテゴリデータ DAO クラス
 * 
 */
public class CategoryDAO {

	/**
	 * Tag for all error logs in this class.
	 */
	private final static String TAG = "CategoryDAO";

	/**
	 * Private constructor; the class is a holder of static methods only.
	 */
	private CategoryDAO() {
		// コンストラクタを防ぐ
	}

	/**
	 * code から カテゴリを取得します
	 * 
	 * @param context
	 * @param code
	 * @return CategoryTable
	 */
	synchronized public static CategoryTable selectByCode(Context context,
			String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Null when the code is not found and also when the lookup throws.
		CategoryTable result = null;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// code(Primary)を指定して カテゴリを取得します
			result = dao.queryForId(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * すべてのカテゴリを取得します
	 * 
	 * @param context
	 * @return List<CategoryTable>
	 */
	synchronized public static List<CategoryTable> selectAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		List<CategoryTable> result = null;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// An empty category table gives an empty list; null only signals a caught exception.
			result = dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * カテゴリを更新します。登録されていない場合は登録します。
	 * 
	 * @param context
	 * @param categoryTable
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			CategoryTable categoryTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Only the catch block sets this to false.
		boolean result = true;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// 取得した dao に対し 引数のデータを挿入、更新を実施する
			dao.createOrUpdate(categoryTable);
		} catch (Exception e) {
			// SQLエラー発生時
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * 引数で渡された カテゴリ を更新、または存在しない場合は登録します
	 * 
	 * @param context
	 * @param categoryTables
	 * @return
	 */
	synchronized public static boolean insertOrUpdate(Context context,
			List<CategoryTable> categoryTables) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// Upserts each category in turn. If one throws, the loop ends, categories already
			// saved stay saved and false is returned. An empty list returns true without touching
			// the table; a null list throws inside try and returns false.
			for (CategoryTable categoryTable : categoryTables) {
				// 都度データを更新します
				// ＜TODO＞バッチ処理ではどうか？
				dao.createOrUpdate(categoryTable);
			}

		} catch (Exception e) {
			// SQLエラー発生時
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * コードから特定のカテゴリデータを削除します
	 * 
	 * @param context
	 * @param code
	 * @return
	 */
	synchronized public static boolean delete(Context context, String code) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// Ignores how many rows deleteById removed, so a missing code still returns true.
			dao.deleteById(code);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * すべてのカテゴリデータを削除します。
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static boolean deleteAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			// Empties the table by dropping it, with drop errors ignored, and recreating it from
			// the CategoryTable mapping. If the create step throws after the drop, false is
			// returned.
			TableUtils.dropTable(helper.getConnectionSource(),
					CategoryTable.class, true);
			TableUtils.createTable(helper.getConnectionSource(),
					CategoryTable.class);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * カテゴリデータを削除します
	 * 
	 * @param context
	 * @param categoryTable
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			CategoryTable categoryTable) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// The row to delete is matched by the object's id field.
			dao.delete(categoryTable);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * カテゴリデータを削除します
	 * 
	 * @param context
	 * @param categoryTables
	 * @return
	 */
	synchronized public static boolean delete(Context context,
			List<CategoryTable> categoryTables) {
		DatabaseHelper helper = new DatabaseHelper(context);
		boolean result = true;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			// Passes the list to a single DAO delete rather than deleting row by row.
			dao.delete(categoryTables);
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = false;
		} finally {
			helper.close();
		}
		return result;
	}

	/**
	 * categoryテーブル内のレコード数を取得します
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static Long selectCountAll(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Boxed so that null can signal a failed count, apart from a real 0.
		Long result = null;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			QueryBuilder<CategoryTable, String> qb = dao.queryBuilder();
			//カウント取得をするかどうかの設定
			qb.setCountOf(true);
			// countOf works only on a query prepared with setCountOf(true), which is why that
			// setting comes first; with 5 categories this returns 5L.
			result = dao.countOf(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}
	
	/**
	 * mapGuideFlgで絞り込んだカテゴリ情報を取得します
	 * 
	 * @param context
	 * @param mapGuideFlg
	 * @return
	 */
	synchronized public static List<CategoryTable> select(Context context,
			boolean mapGuideFlg) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Null on error; a flag value with no matching rows gives an empty list.
		List<CategoryTable> result = null;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			QueryBuilder<CategoryTable, String> qb = dao.queryBuilder();
			Where<CategoryTable, String> where = qb.where();
			//mapGuideFlgで絞込をかけます
			where.eq("map_guide_flg", mapGuideFlg ? 1 : 0);
			result = dao.query(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}
	
	/**
	 * 設定された表示順序順でカテゴリ情報を取得します
	 * 
	 * @param context
	 * @return
	 */
	synchronized public static List<CategoryTable> selectAllOrderBySortNum(Context context) {
		DatabaseHelper helper = new DatabaseHelper(context);
		// Stays null if building or running the query throws.
		List<CategoryTable> result = null;
		try {
			Dao<CategoryTable, String> dao = helper.getDao(CategoryTable.class);
			QueryBuilder<CategoryTable, String> qb = dao.queryBuilder();
			// Ascending by sort_no, so a category with sort_no 1 comes before one with 2; the
			// order of rows that share a sort_no is left to the database.
			qb.orderBy("sort_no", true);	//昇順
			// qb.query() prepares and runs the builder through its own DAO in one step.
			result = qb.query();
		} catch (Exception e) {
			Log.e(TAG, "SQLエラー発生", e);
			result = null;
		} finally {
			helper.close();
		}
		return result;
	}
	
}
