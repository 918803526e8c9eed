/*
 * Stores one language's copy of a category as an ORMLite row. CategoryBaseTable's constructor
 * fills the shared columns from the RKZObjectData, and this class adds a generated id plus the
 * code and language code. getCategoryTable turns such a row back into a plain CategoryTable keyed
 * by the same code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@EqualsAndHashCode(callSuper = false)
@Data
@NoArgsConstructor
@DatabaseTable(tableName = "category_multi_lang")
public class CategoryMultiLangTable extends CategoryBaseTable {

	@DatabaseField(canBeNull = false, generatedId = true)
	protected Integer id;

	/**
	 * Unique only together with multi_lang_code, so one category code can have one row per
	 * language but never two rows in the same language.
	 */
	@DatabaseField(canBeNull = false,  uniqueCombo = true)
	protected String code;

	@DatabaseField(canBeNull = false,  uniqueCombo = true)
	protected String multi_lang_code;

	public CategoryMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {

		super(data);

		this.code = data.getCode();
		this.multi_lang_code = multi_lang_code;

	}

	/**
	 * Copies the listed inherited fields into a new CategoryTable through its setters. The
	 * generated id and multi_lang_code have no counterpart and are dropped, and any base field not
	 * copied here keeps its default in the result.
	 */
	public CategoryTable getCategoryTable() {

		CategoryTable categoryTable = new CategoryTable();
		categoryTable.setCode(this.code);
		categoryTable.setName(this.name);
		categoryTable.setTitle(this.title);
		categoryTable.setDescription(this.description);
		categoryTable.setImage(this.image);
		categoryTable.setMap_guide_flg(this.map_guide_flg);
		categoryTable.setSpot_id(this.spot_id);
		categoryTable.setImage_url(this.image_url);
		categoryTable.setSort_no(this.sort_no);
		categoryTable.setHearing_limit(this.hearing_limit);

		return categoryTable;

	}

}
