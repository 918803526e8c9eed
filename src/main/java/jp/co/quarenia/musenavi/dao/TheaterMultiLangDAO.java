/*
 * Reads and writes TheaterMultiLangTable rows through ORMLite, keyed by a String id. Each method
 * builds its own DatabaseHelper, gets the Dao for the entity, performs one operation and closes
 * the helper in finally, so nothing is kept between calls. All methods are static synchronized, so
 * calls on this class run one at a time on its class lock, while other DAO classes use their own
 * locks. Errors are logged and never rethrown. Readers return null and writers return false.
 */
package jp.co.quarenia.musenavi.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.TableUtils;

import java.util.List;

import jp.co.quarenia.musenavi.entity.TheaterMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 美術館多言語情報アクセスクラス
 *
 */
public class TheaterMultiLangDAO
{
    private static final String TAG = "TheaterMultiLangDAO";

    /**
     * Private and empty, so the class is never instantiated and is used only through its static
     * methods.
     */
    private TheaterMultiLangDAO()
    {

    }

    /**
     * 美術館多言語コードに一致する情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館多言語コード
     * @return 美術館多言語表Entity
     */
    public static synchronized TheaterMultiLangTable selectByCode(Context ctx,
            String code)
    {
        // A new helper is built for each call. It is closed in finally on every path, including
        // the return inside the try, so no connection outlives the call.
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);

            // queryForId gives null when no row has this id, and the catch also gives null.
            // Callers therefore cannot tell a missing row from a failed query by the result alone.
            return dao.queryForId(code);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            return null;

        }
        finally
        {
            helper.close();
        }
    }

    /**
     * 全ての美術館多言語情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @return 美術館多言語表Entityリスト
     */
    public static synchronized List<TheaterMultiLangTable> selectAll(Context ctx)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);

            // queryForAll loads every row into the list before finally closes the helper. An empty
            // table yields an empty list rather than null, so null here always means the query
            // failed.
            return dao.queryForAll();
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        }
        finally
        {
            helper.close();
        }
    }

    /**
     * 美術館多言語情報を追加または更新する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterMultiLangTable
     *            美術館多言語Entity
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            TheaterMultiLangTable theaterMultiLangTable)
    {
        // Starts true and is cleared only in the catch, so any call that raises no exception
        // reports success.
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);
            // createOrUpdate inserts when the entity's id is null or not yet stored, and updates
            // the stored row otherwise. Saving the same id twice leaves one row holding the second
            // values.
            dao.createOrUpdate(theaterMultiLangTable);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 美術館多言語情報を追加または更新する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterMultiLangTableList
     *            追加、または更新する美術館多言語EntityList
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            List<TheaterMultiLangTable> theaterMultiLangTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);
            // Each element is written on its own, with no transaction around the loop. If the
            // third of five fails, the first two stay written, the last two are skipped and false
            // is returned. An empty list writes nothing and returns true, and a null list throws
            // inside the try and returns false.
            for (TheaterMultiLangTable theaterMultiLangTable : theaterMultiLangTableList)
            {
                dao.createOrUpdate(theaterMultiLangTable);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 美術館多言語情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館多言語コード
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx, String code)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);
            // The count of deleted rows is discarded, so an id that matches no row still returns
            // true.
            dao.deleteById(code);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 全ての美術館多言語情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @return true：成功、false：失敗
     */
    public static synchronized boolean deleteAll(Context ctx)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        // Dropping and recreating empties the table in two statements, and the new table follows
        // the current mapping of TheaterMultiLangTable. The true flag makes dropTable ignore its
        // own errors, such as a missing table, so that case still goes on to createTable.
        try
        {
            // テーブルを削除
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterMultiLangTable.class, true);
            // テーブルを再作成
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterMultiLangTable.class);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 美術館多言語情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterMultiLangTable
     *            削除するEntity
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            TheaterMultiLangTable theaterMultiLangTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);
            // ORMLite picks the row by the entity's id field alone. The other field values play no
            // part in which row is removed.
            dao.delete(theaterMultiLangTable);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 美術館多言語情報を削除する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterMultiLangTableList
     *            削除する美術館多言語EntityList
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            List<TheaterMultiLangTable> theaterMultiLangTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);
            // The whole list goes to a single delete call, unlike the batch insertOrUpdate, which
            // loops. Rows are matched by the ids of the given entities.
            dao.delete(theaterMultiLangTableList);
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            result = false;
        }
        finally
        {
            helper.close();
        }

        return result;
    }

    /**
     * 指定された多言語コードに一致する美術館多言語情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param lang_cd
     *            対象多言語コード
     * @return 美術館多言語表Entityリスト
     */
    public static synchronized List<TheaterMultiLangTable> selectByLang(
            Context ctx, String lang_cd)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterMultiLangTable, String> dao = helper
                    .getDao(TheaterMultiLangTable.class);

            QueryBuilder<TheaterMultiLangTable, String> qb = dao
                    .queryBuilder();
            // The column name used below must be the one mapped in TheaterMultiLangTable. An
            // unknown name makes the builder throw, and the catch turns that into null.
            Where<TheaterMultiLangTable, String> where = qb.where();

            // 多言語コード = 美術館多言語テーブルの多言語コード
            where.eq("multi_lang_code", lang_cd);

            PreparedQuery<TheaterMultiLangTable> preparedQuery = qb.prepare();

            // Holds every row whose multi_lang_code equals lang_cd, or an empty list when none
            // does.
            List<TheaterMultiLangTable> result = dao.query(preparedQuery);

            return result;
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        }
        finally
        {
            helper.close();
        }
    }
}
