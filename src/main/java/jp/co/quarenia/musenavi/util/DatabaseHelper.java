/*
 * Manages the app's SQLite database through OrmLite, under the name Const.DATABASE_NAME. On first
 * creation it builds one table per entity class, and a version upgrade does nothing.
 * SetPresetDatabase overwrites the local database file with the bundled asset of the same name.
 * After that copy, the helper opens the copied file instead of an empty one. Both the create and
 * copy paths swallow their exceptions, so a failure shows up only as missing tables or a false
 * return value.
 */
package jp.co.quarenia.musenavi.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

import jp.co.quarenia.musenavi.entity.AuthorMultiLangTable;
import jp.co.quarenia.musenavi.entity.AuthorTable;
import jp.co.quarenia.musenavi.entity.BeaconTable;
import jp.co.quarenia.musenavi.entity.CategoryExhibitTable;
import jp.co.quarenia.musenavi.entity.CategoryMultiLangTable;
import jp.co.quarenia.musenavi.entity.CategoryTable;
import jp.co.quarenia.musenavi.entity.ExhibitMultiLangTable;
import jp.co.quarenia.musenavi.entity.ExhibitTable;
import jp.co.quarenia.musenavi.entity.ExpirationDateTable;
import jp.co.quarenia.musenavi.entity.FacilityMultiLangTable;
import jp.co.quarenia.musenavi.entity.FacilityTable;
import jp.co.quarenia.musenavi.entity.GroupMultiLangTable;
import jp.co.quarenia.musenavi.entity.GroupSpotTable;
import jp.co.quarenia.musenavi.entity.GroupTable;
import jp.co.quarenia.musenavi.entity.LocalMapMultiLangTable;
import jp.co.quarenia.musenavi.entity.LocalMapTable;
import jp.co.quarenia.musenavi.entity.LocaleTable;
import jp.co.quarenia.musenavi.entity.MapOverlayMultiLangTable;
import jp.co.quarenia.musenavi.entity.MapOverlayTable;
import jp.co.quarenia.musenavi.entity.MessageMultiLangTable;
import jp.co.quarenia.musenavi.entity.MessageTable;
import jp.co.quarenia.musenavi.entity.PlayedExhibitTable;
import jp.co.quarenia.musenavi.entity.PositionMultiLangTable;
import jp.co.quarenia.musenavi.entity.PositionTable;
import jp.co.quarenia.musenavi.entity.SpotMultiLangTable;
import jp.co.quarenia.musenavi.entity.SpotTable;
import jp.co.quarenia.musenavi.entity.ThemeMultiLangTable;
import jp.co.quarenia.musenavi.entity.ThemeTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandMultiLangTable;
import jp.co.quarenia.musenavi.entity.VoiceCommandTable;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	// データベースのバージョン
	private static final int DATABASE_VERSION = 1;
	// パッケージ同梱のデータベースファイル名
	private static final String PRESET_DB_FILE_NAME = Const.DATABASE_NAME;
	// コンテキスト保持用フィールド
	private Context context;

	public DatabaseHelper(Context context) {
		// Passing a null CursorFactory makes SQLite use its default cursors.
		super(context, Const.DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * SQLiteOpenHelper calls this only when the database is first created, not on every open.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		
		try {
			// createTable runs once per entity class, and a SQLException at any step skips every
			// table after it in this list because the catch is outside the sequence.
			TableUtils.createTable(connectionSource, AuthorTable.class);
			TableUtils.createTable(connectionSource, AuthorMultiLangTable.class);
			TableUtils.createTable(connectionSource, BeaconTable.class);
			TableUtils.createTable(connectionSource, CategoryExhibitTable.class);
			TableUtils.createTable(connectionSource, CategoryMultiLangTable.class);
			TableUtils.createTable(connectionSource, CategoryTable.class);
			TableUtils.createTable(connectionSource, ExhibitTable.class);
			TableUtils.createTable(connectionSource, ExhibitMultiLangTable.class);
			TableUtils.createTable(connectionSource, ExpirationDateTable.class);
			TableUtils.createTable(connectionSource, FacilityMultiLangTable.class);
			TableUtils.createTable(connectionSource, FacilityTable.class);
			TableUtils.createTable(connectionSource, GroupMultiLangTable.class);
			TableUtils.createTable(connectionSource, GroupSpotTable.class);
			TableUtils.createTable(connectionSource, GroupTable.class);
			TableUtils.createTable(connectionSource, LocalMapTable.class);
			TableUtils.createTable(connectionSource, LocalMapMultiLangTable.class);
			TableUtils.createTable(connectionSource, MessageMultiLangTable.class);
			TableUtils.createTable(connectionSource, MessageTable.class);
			TableUtils.createTable(connectionSource, PositionMultiLangTable.class);
			TableUtils.createTable(connectionSource, PositionTable.class);
			TableUtils.createTable(connectionSource, SpotMultiLangTable.class);
			TableUtils.createTable(connectionSource, SpotTable.class);
			TableUtils.createTable(connectionSource, ThemeMultiLangTable.class);
			TableUtils.createTable(connectionSource, ThemeTable.class);
			TableUtils.createTable(connectionSource, LocaleTable.class);
			TableUtils.createTable(connectionSource, MapOverlayMultiLangTable.class);
			TableUtils.createTable(connectionSource, MapOverlayTable.class);
			TableUtils.createTable(connectionSource, PlayedExhibitTable.class);
			TableUtils.createTable(connectionSource, VoiceCommandMultiLangTable.class);
			TableUtils.createTable(connectionSource, VoiceCommandTable.class);
		} catch (SQLException e) {
		
		}
	}

	/**
	 * The empty body means a version bump keeps the existing schema and data as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVer, int newVer) {
		
	}

	//パッケージ同梱のデータベースファイルをローカル領域にコピー
	public synchronized boolean SetPresetDatabase() {
		
		// The result turns true only after the full copy and both closes succeed, and any
		// exception leaves it false. Because the method is synchronized, calls on the same helper
		// run one after another.
		boolean result = false;
		InputStream dbInputStream = null;
		OutputStream dbOutputStream = null;
		
		try {
			// Reads the asset bundled under the same name as the database.
			dbInputStream = this.context.getAssets().open(PRESET_DB_FILE_NAME);
			// FileOutputStream truncates any existing file at the database path, so the old
			// contents are replaced rather than appended to.
			dbOutputStream = new FileOutputStream(context.getDatabasePath(PRESET_DB_FILE_NAME));
	
			// Data is copied in 4096-byte chunks; read returns -1 at end of stream.
			byte[] buffer = new byte[4096];
			int bytesRead;
			
			while (-1 != (bytesRead = dbInputStream.read(buffer))) {
				// Only bytesRead bytes are written, so the last partial chunk is not padded; a
				// 10,000-byte file is written as 4096, 4096 and 1808 bytes.
				dbOutputStream.write(buffer, 0, bytesRead);
			}
			dbOutputStream.flush();
			dbOutputStream.close();
			dbInputStream.close();
			
			result = true;
		} catch (Exception e) {

		}
		
		return result;
	}
}
