/*
 * ORMLite row for the category table, keyed by the object code. Its other columns are filled from
 * the same RKZObjectData by CategoryBaseTable's constructor.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@EqualsAndHashCode(callSuper = false)
@Data
@AllArgsConstructor
@NoArgsConstructor
@DatabaseTable(tableName = "category")
public class CategoryTable extends CategoryBaseTable {

	@DatabaseField(canBeNull = false,  id = true)
	private String code;

	public CategoryTable(@NonNull RKZObjectData data) {

		super(data);

		this.code = data.getCode();

	}

}
