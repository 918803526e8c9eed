/*
 * Manages ThemeTable rows through ORMLite with a String id. Beyond lookup by id, full reads and
 * single or list writes and deletes, it can return the themes whose release window contains a
 * given date string, and all themes sorted by sort_no. Each call opens a DatabaseHelper, gets the
 * ThemeTable Dao, runs one operation and closes the helper in finally. Static synchronized methods
 * share one lock per class. Exceptions are logged, then turned into null from queries and false
 * from updates.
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

import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.util.DatabaseHelper;

/**
 * テーマ情報アクセスクラス
 *
 */
public class ThemeDAO
{
    private static final String TAG = "ThemeDAO";

    /**
     * Private and empty, so ThemeDAO is used only through its static methods.
     */
    private ThemeDAO()
    {

    }

    /**
     * テーマコードに一致する情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象テーマコード
     * @return テーマ表Entity
     */
    public static synchronized ThemeTable selectByCode(Context ctx, String code)
    {
        // A helper is opened per call and closed in finally, so each call stands alone and shares
        // no connection with the others.
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);

            // Null means no theme has this code, or that the lookup threw and was caught.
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
     * 全てのテーマ情報を取得する
     *
     * @param ctx
     *            コンテキスト
     * @return テーマ表Entityリスト
     */
    public static synchronized List<ThemeTable> selectAll(Context ctx)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);

            // No filter or ordering is applied, so the rows come back in whatever order the
            // database returns them.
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
     * テーマを追加または更新する
     *
     * @param ctx
     *            コンテキスト
     * @param themeTable
     *            テーマEntity
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            ThemeTable themeTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
            // Inserts when the theme's id is null or absent from the table, and updates the
            // matching row otherwise.
            dao.createOrUpdate(themeTable);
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
     * テーマを追加または更新する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param themeTableList
     *            追加、または更新するテーマEntityList
     * @return true：成功、false：失敗
     */
    public static synchronized boolean insertOrUpdate(Context ctx,
            List<ThemeTable> themeTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
            // Themes are saved one by one without a transaction. The first exception ends the loop
            // with false, and themes saved before it stay saved. An empty list returns true, and a
            // null list returns false.
            for (ThemeTable themeTable : themeTableList)
            {
                dao.createOrUpdate(themeTable);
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
     * 指定されたテーマIDのテーマを削除する
     *
     * @param ctx
     *            コンテキスト
     * @param code
     *            対象テーマID
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx, String code)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
            // The removed-row count is ignored, so an unknown theme id still returns true.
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
     * 全てのテーマ情報を削除する
     *
     * @param ctx
     *            コンテキスト
     * @return true：成功、false：失敗
     */
    public static synchronized boolean deleteAll(Context ctx)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        // Drops the theme table, ignoring drop errors, then creates it again from the ThemeTable
        // mapping, which removes every row in two statements.
        try
        {
            // テーブルを削除
            TableUtils.dropTable(helper.getConnectionSource(),
                    ThemeTable.class, true);
            // テーブルを再作成
            TableUtils.createTable(helper.getConnectionSource(),
                    ThemeTable.class);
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
     * テーマを削除する
     *
     * @param ctx
     *            コンテキスト
     * @param themeTable
     *            削除するテーマEntity
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx, ThemeTable themeTable)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
            // Deletes by the theme's id field. The other field values are not compared with the
            // stored row.
            dao.delete(themeTable);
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
     * テーマを削除する（複数データ）
     *
     * @param ctx
     *            コンテキスト
     * @param themeTableList
     *            削除するテーマEntityList
     *
     * @return true：成功、false：失敗
     */
    public static synchronized boolean delete(Context ctx,
            List<ThemeTable> themeTableList)
    {
        boolean result = true;

        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);
            // All listed themes are removed by id in one ORMLite call, and the count it returns is
            // not checked.
            dao.delete(themeTableList);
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
     * テーマ情報の有効期限（テーマテーブルのリリース開始日とリリース終了日）で絞り込み、 取得する
     *
     * リリース開始日 <= システム日付 <= リリース終了日
     *
     * @param ctx
     *            コンテキスト
     * @param sysDate
     *            システム日付
     * @return テーマ表Entityリスト
     */
    public static synchronized List<ThemeTable> select(Context ctx,
            String sysDate)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);

            QueryBuilder<ThemeTable, String> qb = dao.queryBuilder();
            // Builds release_start <= sysDate AND release_end >= sysDate, where the and() call
            // joins the two conditions. Both bounds are inclusive, so a theme whose start and end
            // both equal sysDate is returned, while one whose end is below sysDate is not. The
            // database compares the stored values directly, so sysDate must be in the same form as
            // those columns. Rows with a null start or end never match.
            Where<ThemeTable, String> where = qb.where();

            // リリース開始日 <= システム日付
            where.le("release_start", sysDate);
            where.and();
            // リリース終了日 >= システム日付
            where.ge("release_end", sysDate);

            PreparedQuery<ThemeTable> preparedQuery = qb.prepare();

            // Every theme whose release window contains sysDate, or an empty list when none does,
            // in an order left to the database.
            List<ThemeTable> result = dao.query(preparedQuery);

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

    /**
     * テーマを取得する（ソート順で昇順並べ替え）
     *
     * @param ctx
     *            コンテキスト
     * @return テーマ表Entityリスト
     */
    public static synchronized List<ThemeTable> selectAllOrderBySortNum(
            Context ctx)
    {
        DatabaseHelper helper = new DatabaseHelper(ctx);
        try
        {
            Dao<ThemeTable, String> dao = helper.getDao(ThemeTable.class);

            // Sorts ascending by the sort_no column, so the lowest value comes first. Rows with
            // equal sort_no come back in an order the database chooses.
            return dao.queryBuilder().orderBy("sort_no", true)
                    .query();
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
