/*
 * Reads and writes ExhibitTable rows over ORMLite using one DatabaseHelper per call, closed before
 * returning, with errors logged and turned into null or false. Besides key lookup, upserts and
 * deletes, it selects rows by theme_id, by map_guide_flg, by an IN match on a caller-chosen column
 * with optional ordering, and by a LIKE search over six text columns. The two shorter IN-search
 * overloads pass through to the five-argument one, supplying no ordering or ascending order. The
 * code-list method closes its helper with try-with-resources and maps the fetched rows to their
 * codes with a Stream.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Stream;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

public class ExhibitDAO
{
    private static final String TAG = "ExhibitDAO";
    private ExhibitDAO()
    {
    }

    public static synchronized ExhibitTable selectByCode(final Context context, String code)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // Primary-key lookup. It gives null when the code is absent and also on error.
            return dao.queryForId(code);
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

    public static synchronized List<ExhibitTable> selectAll(Context context)
    {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // Every row is returned unordered. An empty table gives an empty list.
            return dao.queryForAll();
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean insertOrUpdate(Context context, ExhibitTable exhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // createOrUpdate inserts on a new id and updates an existing row otherwise.
            dao.createOrUpdate(exhibitTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean insertOrUpdate(Context context, List<ExhibitTable> exhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // Upserts run one by one with no transaction. If one fails, the rows before it stay
            // saved and false is returned.
            for(ExhibitTable table : exhibitTableList){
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
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // Returns true even if no row had this code.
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
            // Empties the table by dropping it, ignoring drop errors because of the true argument,
            // and then recreating it. If createTable fails, the table stays missing.
            TableUtils.dropTable(helper.getConnectionSource(), ExhibitTable.class, true);
            TableUtils.createTable(helper.getConnectionSource(), ExhibitTable.class);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, ExhibitTable exhibitTable) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            dao.delete(exhibitTable);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

    public static synchronized boolean delete(Context context, List<ExhibitTable> exhibitTableList) {
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            // One DAO call deletes every listed entity by its id.
            dao.delete(exhibitTableList);
            return true;
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return false;
        } finally {
            helper.close();
        }
    }

	public static synchronized List<ExhibitTable> select(Context context, String themeId){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
            Where<ExhibitTable, String> where = qb.where();
            where.eq("theme_id", themeId);
            // Only exhibits whose theme_id equals themeId are returned, in no stated order.
            return dao.query(where.prepare());
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

    public static synchronized List<ExhibitTable> select(Context context, boolean checkMapGuide){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
			Where<ExhibitTable, String> where = qb.where();
			where.eq("map_guide_flg",  (checkMapGuide ? 1 : 0));
			return dao.query(where.prepare());
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

	public static synchronized List<ExhibitTable> selectAllOrderBySortNum(Context context){
		DatabaseHelper helper = new DatabaseHelper(context);
		try {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
			// Ascending sort_no over the whole table.
			qb.orderBy("sort_no", true);
			return qb.query();
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
			helper.close();
		}
	}

    public static synchronized List<ExhibitTable> select(Context context, String searchColumn, List<String> searchConditionList){
        // Passes a null order column, so the five-argument method skips orderBy. Entering that
        // synchronized method while already holding the same class lock is allowed because Java
        // monitors are reentrant.
        return select(context, searchColumn, searchConditionList, null, true);
    }

    public static synchronized List<ExhibitTable> select(Context context, String searchColumn, List<String> searchConditionList, String orderColumn){
        // Same as above, except the rows are ordered ascending by orderColumn.
        return select(context, searchColumn, searchConditionList, orderColumn, true);
    }

    public static synchronized List<ExhibitTable> select(Context context, String searchColumn, List<String> searchConditionList, String orderColumn, boolean isAsc){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
            // TextUtils.isEmpty treats both null and "" as empty, so either one leaves the result
            // unordered. orderColumn and searchColumn are used as column names, not as bound
            // values.
            if(!TextUtils.isEmpty(orderColumn)) {
                qb.orderBy(orderColumn, isAsc);
            }
            Where<ExhibitTable, String> where = qb.where();
            where.in(searchColumn, searchConditionList);
            return dao.query(where.prepare());
        } catch (Exception e) {
            Log.e(TAG,"SQLエラー発生",e);
            return null;
        } finally {
            helper.close();
        }
    }

	/**
	 * 展示物検索
	 * @param context コンテキスト
	 * @param searchWord 検索文字列
	 * @return ヒットした展示物一覧
	 */
    public static synchronized List<ExhibitTable> selectBySearchText(Context context, String searchWord){
        DatabaseHelper helper = new DatabaseHelper(context);
        try {
            Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
            QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
            // Hits come back in ascending sort_no order, whichever column matched.
            qb.orderBy("sort_no", true);
            // Wrapping the word in % makes each test a substring match: "bird" becomes "%bird%",
            // which matches "bluebird". A null searchWord becomes the literal text "%null%"
            // through string concatenation.
            String likeWord = "%" + searchWord + "%";
            // The six like tests are joined with or(), so a row qualifies if any one of name,
            // name_title, name_furi, description, descript_html or voice_text contains the word.
            Where<ExhibitTable,String> where = qb.where();
            where.like("name", likeWord).or()
                    .like("name_title", likeWord).or()
                    .like("name_furi", likeWord).or()
                    .like("description", likeWord).or()
                    .like("descript_html", likeWord).or()
                    .like("voice_text", likeWord);
            return dao.query(where.prepare());
        } catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		} finally {
            helper.close();
        }
    }

	/*
	 * sort_no順の展示物コード一覧取得
	 */
	public static synchronized List<String> selectAllCodeOrderBySortNum(Context context){
		// try-with-resources closes the helper on both return and exception, in place of the
		// finally blocks used elsewhere.
		try (DatabaseHelper helper = new DatabaseHelper(context)) {
			Dao<ExhibitTable, String> dao = helper.getDao(ExhibitTable.class);
			QueryBuilder<ExhibitTable, String> qb = dao.queryBuilder();
			// selectColumns limits the fetch to the code column, so the returned entities are read
			// only through getCode below.
			qb.selectColumns("code").orderBy("sort_no", true);
			// Mapping keeps the sort_no order of the query result. An empty table yields an empty
			// list rather than null.
			return Stream.of(qb.query())
					.map(ExhibitTable::getCode)
					.toList();
		} catch (Exception e) {
			Log.e(TAG,"SQLエラー発生",e);
			return null;
		}
	}

}
