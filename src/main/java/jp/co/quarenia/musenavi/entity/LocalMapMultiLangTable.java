package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 各国語用ローカルマップマスタテーブルのEntity
 */
@DatabaseTable(tableName = "localMap_multi_lang")
@Data
@EqualsAndHashCode(callSuper = false)
public class LocalMapMultiLangTable extends LocalMapBaseTable {
	/** 管理ID */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	
	/** ローカルマップコード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;
	
	/** 国語コード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;
	
	public LocalMapMultiLangTable() {
		super();
	}
	
	public LocalMapMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
		super(data);
		this.code            = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * Builds a new LocalMapTable from this row's code and its inherited name, image, sort_no and
	 * image_url; id and multi_lang_code are dropped.
	 */
	public LocalMapTable getLocalMapTable() {
		LocalMapTable localMapTable = new LocalMapTable();
		localMapTable.setCode(this.code);
		localMapTable.setName(this.name);
		localMapTable.setImage(this.image);
		localMapTable.setSort_no(this.sort_no);
		localMapTable.setImage_url(this.image_url);
		return localMapTable;
	}
}
