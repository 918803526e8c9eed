/*
 * Persists local map records in the localMap table, keyed by map code. Other columns come from the
 * base class constructor when built from a server object. The one-argument String constructor sets
 * only the code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * ローカルマップマスタテーブルのEntity
 */
@DatabaseTable(tableName = "localMap")
@Data
@EqualsAndHashCode(callSuper = false)
public class LocalMapTable extends LocalMapBaseTable {
	/** ローカルマップコード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;
	
	public LocalMapTable() {
		super();
	}
	
	public LocalMapTable(String code) {
		super();
		this.code = code;
	}
	
	public LocalMapTable(@NonNull RKZObjectData data) {
		super(data);
		this.code = data.getCode();
	}
}
