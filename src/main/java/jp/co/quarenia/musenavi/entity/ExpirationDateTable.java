/*
 * Maps an RKZObjectData onto an ORMLite row of the expirationDate table, keyed by code, holding a
 * from and a to value. Both values are kept as strings exactly as the object's attributes supply
 * them. A row can also be built from a code alone, leaving both values null.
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
@DatabaseTable(tableName = "expirationDate")
public class ExpirationDateTable {

	@DatabaseField(canBeNull = false,  id = true)
	private String code;

	@DatabaseField
	private String expiration_date_from;

	@DatabaseField
	private String expiration_date_to;

	public ExpirationDateTable(String code) {

		this.code = code;

	}

	public ExpirationDateTable(@NonNull RKZObjectData data) {

		this.code = data.getCode();
		// A missing attribute gives null. A present value that is not a String throws
		// ClassCastException at the cast.
		this.expiration_date_from = data.getAttributesValue("expiration_date_from") != null ? (String) data.getAttributesValue("expiration_date_from") : null;
		this.expiration_date_to = data.getAttributesValue("expiration_date_to") != null ? (String) data.getAttributesValue("expiration_date_to") : null;

	}

}
