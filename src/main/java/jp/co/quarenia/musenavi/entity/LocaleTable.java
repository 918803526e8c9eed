/*
 * Persists language master records in the locale table, keyed by language code, with names and
 * display fields copied from a LocaleData object.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

import jp.co.quarenia.android.baasatrakuza.model.LocaleData;
import lombok.Data;
import lombok.NonNull;

/**
 * 言語マスターテーブルのEntity
 */
@DatabaseTable(tableName = "locale")
@Data
public class LocaleTable {
	/** 言語コード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;
	
	/** 言語名 */
	@DatabaseField
	private String name;
	
	/** 言語表記コード */
	@DatabaseField
	private String language_cd;
	
	/** 言語表記名 */
	@DatabaseField
	private String language_name;
	
	/** Locale */
	private Locale locale;
	
	public LocaleTable() {
		super();
	}
	
	public LocaleTable(String code) {
		super();
		this.code = code;
	}
	
	public LocaleTable(@NonNull LocaleData data) {
		super();
		this.code          = data.getCode();
		this.name          = data.getName();
		this.language_cd   = data.getLanguageCd();
		this.language_name = data.getLanguageName();
		// locale has no DatabaseField, so ORMLite does not store it; it exists only on objects
		// built from LocaleData and stays null on rows read back.
		this.locale        = data.getLocale();
	}
}
