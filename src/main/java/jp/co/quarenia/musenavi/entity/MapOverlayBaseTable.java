/*
 * Holds the columns that map overlay rows share: display period text, image bytes, the image's
 * south-west and north-east corners as strings, opacity and sort order. The RKZObjectData
 * constructor fills them from the object's attributes and sort number. It never sets image, and
 * image_url has no column, so image_url lives only on the in-memory object.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/**
 * 地図オーバーレイマスタテーブルのEntityベースのクラス
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class MapOverlayBaseTable {
	/** 表示期限 */
	@DatabaseField
	protected String expiration_date;
	
	/** イメージ */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	protected byte[] image;
	
	/** イメージ南西座標 */
	@DatabaseField
	protected String south_west_location;
	
	/** イメージ北東座標 */
	@DatabaseField
	protected String north_east_location;
	
	/** イメージ透明度 */
	@DatabaseField
	protected Float image_opacity;
	
	/** ソート順 */
	@DatabaseField(canBeNull = false)
	protected Integer sort_no;
	
	/** イメージURL */
	protected String image_url;
	
	public MapOverlayBaseTable() {
		super();
	}
	
	public MapOverlayBaseTable(@NonNull RKZObjectData data) {
		super();
		this.expiration_date     = (data.getAttributesValue("expiration_date")     != null) ? (String) data.getAttributesValue("expiration_date")     : null;
		this.image_url           = (data.getAttributesValue("image_url")           != null) ? (String) data.getAttributesValue("image_url")           : null;
		this.south_west_location = (data.getAttributesValue("south_west_location") != null) ? (String) data.getAttributesValue("south_west_location") : null;
		this.north_east_location = (data.getAttributesValue("north_east_location") != null) ? (String) data.getAttributesValue("north_east_location") : null;
		try {
			// The attribute is read as a whole-number percent, so "80" gives 0.8f. A missing or
			// non-numeric value makes parseInt throw NumberFormatException, and the catch falls
			// back to fully opaque 1.0f.
			this.image_opacity   = new Float(Integer.parseInt((String) data.getAttributesValue("image_opacity")) * 0.01f);		
		} catch(NumberFormatException e) {
			this.image_opacity   = 1.0f;
		}
		this.sort_no             = data.getSortNo();
	}
}
