package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 各国語用地図オーバーレイマスタテーブルのEntity
 */
@DatabaseTable(tableName = "map_overlay_multi_lang")
@Data
@EqualsAndHashCode(callSuper = false)
public class MapOverlayMultiLangTable extends MapOverlayBaseTable {
	/** 管理ID */
	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;
	
	/** 地図オーバーレイコード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String code;
	
	/** 国語コード */
	@DatabaseField(canBeNull = false, uniqueCombo = true)
	protected String multi_lang_code;
	
	public MapOverlayMultiLangTable() {
		super();
	}
	
	public MapOverlayMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
		super(data);
		this.code            = data.getCode();
		this.multi_lang_code = multi_lang_code;
	}
	
	/**
	 * Copies the code and every persisted base column into a new MapOverlayTable. Three fields are
	 * not carried over: image_url, which has no column, the id and the language code.
	 */
	public MapOverlayTable getMapOverlayTable() {
		MapOverlayTable mapOverlayTable = new MapOverlayTable();
		mapOverlayTable.setCode(this.code);
		mapOverlayTable.setExpiration_date(this.expiration_date);
		mapOverlayTable.setImage(this.image);
		mapOverlayTable.setSouth_west_location(this.south_west_location);
		mapOverlayTable.setNorth_east_location(this.north_east_location);
		mapOverlayTable.setImage_opacity(this.image_opacity);
		mapOverlayTable.setSort_no(this.sort_no);
		return mapOverlayTable;
	}
}
