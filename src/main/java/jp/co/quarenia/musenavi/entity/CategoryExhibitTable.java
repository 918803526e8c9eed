/*
 * Maps an RKZObjectData onto an ORMLite row of the category_exhibit table, which links a category
 * id to an exhibit id with a required sort number. A row can be built from a code alone, or from
 * an object whose code, sort number and two String attributes are copied.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@DatabaseTable(tableName = "category_exhibit")
public class CategoryExhibitTable {

	@DatabaseField(canBeNull = false,  id = true)
	private String code;

	@DatabaseField
	private String category_id;

	@DatabaseField
	private String exhibit_id;

	@DatabaseField(canBeNull = false)
	private Integer sort_no;

	public CategoryExhibitTable(String code) {

		this.code = code;

	}

	public CategoryExhibitTable(@NonNull RKZObjectData data) {

		this.code = data.getCode();
		// An attribute missing from the object leaves its field null. A present value that is not
		// a String fails the cast with a ClassCastException.
		this.category_id = data.getAttributesValue("category_id") != null ? (String) data.getAttributesValue("category_id") : null;
		this.exhibit_id = data.getAttributesValue("exhibit_id") != null ? (String) data.getAttributesValue("exhibit_id") : null;
		this.sort_no = data.getSortNo();

	}

}
