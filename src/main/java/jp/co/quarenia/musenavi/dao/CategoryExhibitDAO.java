/*
 * Stores and fetches CategoryExhibitTable rows through ORMLite: each method opens its own
 * DatabaseHelper, takes the String-keyed DAO, runs one operation and closes the helper in finally.
 * No state is kept between calls. Because every method is static synchronized, calls into this
 * class run one at a time but do not block other DAO classes. No exception leaves a method:
 * failures are logged under TAG and become null for reads or false for writes, which callers must
 * check.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class CategoryExhibitDAO
{
    /**
     * Log tag passed to Log.e in every catch block of this class.
     */
    private static final String TAG = "CategoryExhibitDAO";
    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static methods.
     */
    private CategoryExhibitDAO()
    {
    }

    public static synchronized CategoryExhibitTable selectByCode(final Context context, String code)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            // queryForId matches the primary key. Null comes back both when no row has that code
            // and when the catch below runs, so a null result alone does not say which happened.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

    public static synchronized List<CategoryExhibitTable> selectAll(Context context)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            // No ORDER BY is applied, so rows come in whatever order the database yields. An empty
            // table gives an empty list, not null.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean insertOrUpdate(Context context, CategoryExhibitTable categoryExhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            // createOrUpdate inserts the row when no row has the entity's id yet and updates it
            // otherwise, so saving the same entity twice still leaves one row.
            dao.createOrUpdate(categoryExhibitTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean insertOrUpdate(Context context, List<CategoryExhibitTable> categoryExhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            // Each row is written separately with no enclosing transaction. If the third of five
            // rows fails, the first two stay written and the method returns false. An empty list
            // writes nothing and returns true.
            for(CategoryExhibitTable table : categoryExhibitTableList){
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
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            // A code with no matching row deletes nothing and still yields true, so true means no
            // error was raised, not that a row was removed.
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
            // Clears the table by dropping and recreating it rather than deleting rows. The true
            // argument makes dropTable ignore errors such as a missing table. If createTable then
            // fails, the table is left absent and false is returned.
            TableUtils.dropTable(helper.getConnectionSource(), CategoryExhibitTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), CategoryExhibitTable.class);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, CategoryExhibitTable categoryExhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            dao.delete(categoryExhibitTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, List<CategoryExhibitTable> categoryExhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            dao.delete(categoryExhibitTableList);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

	public static synchronized List<CategoryExhibitTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			QueryBuilder<CategoryExhibitTable, String> qb = dao.queryBuilder();
			qb.orderBy("sort_no", true);
			return qb.query();
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

    public static synchronized Long selectCount(Context context, String categoryId){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
			QueryBuilder qb = dao.queryBuilder();
			qb.setCountOf(true);
			// setCountOf turns the builder into a COUNT query, and countOf runs it with the
			// category_id filter. For example, three matching rows give 3L and none give 0L. The
			// boxed Long return type lets the catch return null.
			return dao.countOf(qb.where().eq("category_id", categoryId).prepare());
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

    public static synchronized List<CategoryExhibitTable> selectCategory(Context context, String categoryId){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<CategoryExhibitTable, String> dao = helper.getDao(CategoryExhibitTable.class);
            QueryBuilder<CategoryExhibitTable, String> qb = dao.queryBuilder();
            qb.orderBy("sort_no", true);
            Where<CategoryExhibitTable, String> where = qb.where();
            where.eq("category_id", categoryId);
            // Preparing through the Where object prepares the whole builder, so the ascending
            // sort_no ordering set above is still part of the query.
            return dao.query(where.prepare());
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }
}
