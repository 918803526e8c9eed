/*
 * Persists and queries CategoryMultiLangTable rows via ORMLite, with one short-lived
 * DatabaseHelper per call that is opened at the start and closed in finally. Besides key lookup,
 * full listing, upserts and deletes, it offers a total row count, a map_guide_flg filter,
 * ascending sort_no order and a multi_lang_code filter. Each method is static synchronized, so
 * callers on different threads take turns on this class's lock. Errors are only logged under TAG,
 * after which reads return null and writes return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class CategoryMultiLangDAO
{
    private static final String TAG = "CategoryMultiLangDAO";
    private CategoryMultiLangDAO()
    {
    }

    public static synchronized CategoryMultiLangTable selectByCode(final Context context, String code)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            // Primary-key lookup. It gives null both when the code is absent and on error.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

	public static synchronized List<CategoryMultiLangTable> selectAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			// No multi_lang_code filter and no ordering are applied, so rows for every code come
			// back together in database order.
			return dao.queryForAll();
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

    public static synchronized boolean insertOrUpdate(Context context, CategoryMultiLangTable categoryTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            // Inserts when the entity's id is new and updates the existing row otherwise.
            dao.createOrUpdate(categoryTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean insertOrUpdate(Context context, List<CategoryMultiLangTable> categoryTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            // Rows are upserted one at a time outside any transaction, so a failure partway keeps
            // the earlier rows and returns false. A null list throws when the loop starts, which
            // the catch also turns into false.
            for(CategoryMultiLangTable table : categoryTableList){
                dao.createOrUpdate(table);
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, String code)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            // Returns true even when no row had this code, because deleteById raises no error for
            // zero deleted rows.
            dao.deleteById(code);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean deleteAll(Context context) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            // dropTable with true ignores drop errors, and createTable rebuilds an empty table
            // from the entity's mapping. A failure between the two steps leaves no table and
            // returns false.
            TableUtils.dropTable(helper.getConnectionSource(), CategoryMultiLangTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), CategoryMultiLangTable.class);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, CategoryMultiLangTable categoryTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            dao.delete(categoryTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, List<CategoryMultiLangTable> categoryTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
            // Deletes all listed entities by their ids in one DAO call. Ids with no row are
            // skipped without an error.
            dao.delete(categoryTableList);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

	public static synchronized Long selectCountAll(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder qb = dao.queryBuilder();
			qb.setCountOf(true);
			// With setCountOf and no where clause, the query counts every row, for example 12 rows
			// give 12L. The result is a Long so that the catch can return null.
			return dao.countOf(qb.prepare());
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<CategoryMultiLangTable> select(Context context, boolean checkMapGuide){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			Where<CategoryMultiLangTable, String> where = qb.where();
			where.eq("map_guide_flg", (checkMapGuide ? 1 : 0));
			return dao.query(where.prepare());
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<CategoryMultiLangTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			// Ascending sort_no across all language codes, since no filter is added.
			qb.orderBy("sort_no", true);
			return qb.query();
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<CategoryMultiLangTable> selectByLang(Context context, String lang_cd){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryMultiLangTable, String> dao = helper.getDao(CategoryMultiLangTable.class);
			QueryBuilder<CategoryMultiLangTable, String> qb = dao.queryBuilder();
			Where<CategoryMultiLangTable, String> where = qb.where();
			where.eq("multi_lang_code", lang_cd);
			// Only rows whose multi_lang_code equals lang_cd are returned, with no ordering. A
			// code with no rows gives an empty list.
			return dao.query(where.prepare());
	    } catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
	    }
    }
}
