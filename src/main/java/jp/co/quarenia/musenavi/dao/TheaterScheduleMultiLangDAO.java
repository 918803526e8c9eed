/*
 * Keeps TheaterScheduleMultiLangTable rows in the local database through ORMLite. It fetches them
 * by String id, all at once, or by the multi_lang_code column, and inserts, updates or deletes
 * them singly or as a list. Every method opens a DatabaseHelper, takes the entity's Dao, runs one
 * operation and closes the helper in finally. The static synchronized methods share the class
 * lock, so at most one runs at a time. A caught exception is logged, then reported as null for
 * reads or false for writes.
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

import jp.co.quarenia.musenavi.entity.TheaterScheduleMultiLangTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 美術館行事予定多言語情報アクセスクラス
 *
 */
public class TheaterScheduleMultiLangDAO
{
    /**
     * Tag attached to every error entry this class writes to the Android log. Log filters must use
     * this exact string to see these errors.
     */
    private static final String TAG = "TheaterContentsMultiLangDAO";

    /**
     * Private and empty, because every operation is static and no instance is needed.
     */
    private TheaterScheduleMultiLangDAO()
    {

    }

    /**
     * 美術館行事予定多言語コードに一致する情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館行事予定多言語コード
     * @return 美術館行事予定多言語表Entity
     */
    public static synchronized TheaterScheduleMultiLangTable selectByCode(
            Context ctx, String code)
    {
        // The helper lives only for this call and is released in finally, whether the lookup
        // returns a row, returns null or throws.
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);

            // Both a code with no stored row and a failed lookup end in null, so a null result
            // does not say which happened.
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
     * 全ての美術館行事予定多言語情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @return 美術館行事予定多言語表Entityリスト
     */
    public static synchronized List<TheaterScheduleMultiLangTable> selectAll(
            Context ctx)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);

            // Returns every stored row, or an empty list when the table has none. Null is reserved
            // for the catch.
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
     * 美術館行事予定多言語を追加または更新する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleMultiLangTable
     *            美術館行事予定多言語Entity
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            TheaterScheduleMultiLangTable theaterScheduleMultiLangTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);
            // A row with the same id is overwritten with this entity's values. Otherwise, or when
            // the id is null, a new row is created.
            dao.createOrUpdate(theaterScheduleMultiLangTable);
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
     * 美術館行事予定多言語を追加または更新する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleMultiLangTableList
     *            追加、または更新する美術館行事予定多言語EntityList
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            List<TheaterScheduleMultiLangTable> theaterScheduleMultiLangTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);
            // Each entity gets its own createOrUpdate. A failure partway, say on the second of
            // three, keeps the first one saved, skips the third and returns false. A null list
            // fails at the loop and returns false, and an empty one returns true without touching
            // the table.
            for (TheaterScheduleMultiLangTable theaterScheduleMultiLangTable : theaterScheduleMultiLangTableList)
            {
                dao.createOrUpdate(theaterScheduleMultiLangTable);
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
     * 美術館行事予定多言語を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館行事予定多言語コード
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx, String code)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);
            // deleteById returns how many rows went away, but the value is not checked, so a code
            // with no row still gives true.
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
     * 全ての美術館行事予定多言語情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @return true：成功、false：失敗
     */
    public static synchronized boolean deleteAll(Context ctx)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        // Empties the table by dropping it, ignoring drop errors, and creating it again from the
        // current TheaterScheduleMultiLangTable mapping. False is returned only when an exception
        // reaches the catch, such as a failing createTable.
        try
        {
            // テーブルを削除
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterScheduleMultiLangTable.class, true);
            // テーブルを再作成
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterScheduleMultiLangTable.class);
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
     * 美術館行事予定多言語を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleMultiLangTable
     *            削除する美術館行事予定多言語Entity
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            TheaterScheduleMultiLangTable theaterScheduleMultiLangTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);
            // The entity is matched to its row by its id field, so changes to other fields of the
            // passed entity do not affect which row is deleted.
            dao.delete(theaterScheduleMultiLangTable);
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
     * 美術館行事予定多言語を削除する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleMultiLangTableList
     *            削除する美術館行事予定多言語EntityList
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(
            Context ctx,
            List<TheaterScheduleMultiLangTable> theaterScheduleMultiLangTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);
            // A single call removes all listed entities by id, rather than one call per entity as
            // in the batch insertOrUpdate above.
            dao.delete(theaterScheduleMultiLangTableList);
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
     * 指定された多言語コードに一致する美術館行事予定多言語情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param lang_cd
     *            対象多言語コード
     * @return 美術館行事予定多言語表Entityリスト
     */
    public static synchronized List<TheaterScheduleMultiLangTable> selectByLang(
            Context ctx, String lang_cd)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleMultiLangTable, String> dao = helper
                    .getDao(TheaterScheduleMultiLangTable.class);

            QueryBuilder<TheaterScheduleMultiLangTable, String> qb = dao
                    .queryBuilder();
            // The clause compares the multi_lang_code column with lang_cd. The column must exist
            // in the TheaterScheduleMultiLangTable mapping, or the builder throws and null is
            // returned.
            Where<TheaterScheduleMultiLangTable, String> where = qb.where();

            // パラメータの多言語コード = 美術館行事予定多言語テーブルの多言語コード
            where.eq("multi_lang_code",
                    lang_cd);

            PreparedQuery<TheaterScheduleMultiLangTable> preparedQuery = qb
                    .prepare();

            // Every row whose multi_lang_code equals lang_cd, or an empty list when none matches.
            List<TheaterScheduleMultiLangTable> result = dao
                    .query(preparedQuery);

            return result;
        }
        catch (Exception e)
        {
            Log.e(TAG, "SQLエラー発生", e);
            return null;
        }
        finally
        {
            // The result list is already filled when the helper is closed here, so the caller can
            // still use it.
            helper.close();
        }
    }
}
