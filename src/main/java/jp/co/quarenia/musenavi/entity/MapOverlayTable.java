/*
 * Persists map overlay records in map_overlay, keyed by overlay code, with the other columns
 * inherited from MapOverlayBaseTable. The code-only constructor leaves every base field null.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 地図オーバーレイマスタテーブルのEntity
 */
@DatabaseTable(tableName = "map_overlay")
@Data
@EqualsAndHashCode(callSuper = false)
public class MapOverlayTable extends MapOverlayBaseTable {
	/** 地図オーバーレイコード */
	@DatabaseField(canBeNull = false, id = true)
	private String code;
	
	public MapOverlayTable() {
		super();
	}
	
	public MapOverlayTable(String code) {
		super();
		this.code = code;
	}
	
	public MapOverlayTable(@NonNull RKZObjectData data) {
		super(data);
		this.code = data.getCode();
	}
}
