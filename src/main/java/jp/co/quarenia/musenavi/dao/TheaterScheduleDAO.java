/*
 * Stores TheaterScheduleTable rows with a String key through ORMLite, and reads them back by key,
 * in full, or by the value in the theater column. Each call creates a DatabaseHelper, asks it for
 * the entity's Dao, does a single read or write and closes the helper in finally. Being static
 * synchronized, the methods of this class run one at a time on the class lock. Errors are logged
 * under the class tag and mapped to null from readers and false from writers, so nothing is
 * rethrown.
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

import jp.co.quarenia.musenavi.entity.TheaterScheduleTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * 美術館行事予定情報アクセスクラス
 *
 */
public class TheaterScheduleDAO
{
    private static final String TAG = "TheaterScheduleDAO";

    /**
     * Private and empty, so TheaterScheduleDAO holds no state and is never instantiated.
     */
    private TheaterScheduleDAO()
    {

    }

    /**
     * 美術館行事予定コードに一致する情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館行事予定コード
     * @return 美術館行事予定表Entity
     */
    public static synchronized TheaterScheduleTable selectByCode(Context ctx,
            String code)
    {
        // Each call owns its helper from here to the finally block. Nothing is cached between
        // calls, so every call opens and closes the helper again.
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);

            // Looks the row up by primary key. A code with no row returns null, the same value the
            // catch returns on an error.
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
     * 全ての美術館行事予定情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @return 美術館行事予定表Entityリスト
     */
    public static synchronized List<TheaterScheduleTable> selectAll(Context ctx)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);

            // An empty schedule table gives an empty list, so null can come only from the catch.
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
     * 美術館行事予定を追加または更新する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleTable
     *            美術館行事予定Entity
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            TheaterScheduleTable theaterScheduleTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);
            // Whether this inserts or updates depends on whether a row with the entity's id
            // already exists. A null id always leads to an insert.
            dao.createOrUpdate(theaterScheduleTable);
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
     * 美術館行事予定を追加または更新する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleTableList
     *            追加、または更新する美術館行事予定EntityList
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            List<TheaterScheduleTable> theaterScheduleTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);
            // The loop stops at the first element that throws. Elements before it remain saved
            // because no transaction wraps the loop, those after it are never attempted, and the
            // method returns false.
            for (TheaterScheduleTable theaterScheduleTable : theaterScheduleTableList)
            {
                dao.createOrUpdate(theaterScheduleTable);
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
     * 美術館行事予定を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象美術館行事予定コード
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx, String code)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);
            // Returns true even when no row has this code, because the deleted-row count is
            // ignored.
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
     * 全ての美術館行事予定情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @return true：成功、false：失敗
     */
    public static synchronized boolean deleteAll(Context ctx)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        // The table is dropped with drop errors ignored, then created again from the
        // TheaterScheduleTable mapping, which leaves it empty. Other calls on this class wait on
        // the same class lock, so none of them runs between the drop and the create.
        try
        {
            // テーブルを削除
            TableUtils.dropTable(helper.getConnectionSource(),
                    TheaterScheduleTable.class, true);
            // テーブルを再作成
            TableUtils.createTable(helper.getConnectionSource(),
                    TheaterScheduleTable.class);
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
     * 美術館行事予定を削除する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleTable
     *            削除するEntity
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            TheaterScheduleTable theaterScheduleTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);
            // Removal goes by the entity's id, so an entity with only its id set removes the same
            // row as a fully loaded one.
            dao.delete(theaterScheduleTable);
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
     * 美術館行事予定を削除する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param theaterScheduleTableList
     *            削除する美術館行事予定EntityList
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            List<TheaterScheduleTable> theaterScheduleTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);
            // One ORMLite call deletes every listed entity by its id. The returned count is
            // ignored, so ids that match nothing still yield true.
            dao.delete(theaterScheduleTableList);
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
     * 指定された美術館コードに一致する美術館行事予定情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param theaterCode
     *            対象美術館コード
     * @return 美術館行事予定表Entityリスト
     */
    public static synchronized List<TheaterScheduleTable> select(Context ctx,
            String theaterCode)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<TheaterScheduleTable, String> dao = helper
                    .getDao(TheaterScheduleTable.class);

            QueryBuilder<TheaterScheduleTable, String> qb = dao.queryBuilder();
            // Filters on the column named theater. That name must match the mapping in
            // TheaterScheduleTable, or the builder throws and the method returns null.
            Where<TheaterScheduleTable, String> where = qb.where();

            // パラメータの美術館コード = 美術館行事予定テーブルの美術館コード
            where.eq("theater", theaterCode);

            PreparedQuery<TheaterScheduleTable> preparedQuery = qb.prepare();

            // Every schedule row for the given theater code, or an empty list when the code has
            // none. No ORDER BY is set, so the row order is left to the database.
            List<TheaterScheduleTable> result = dao.query(preparedQuery);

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
