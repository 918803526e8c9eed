/*
 * ORMLite entity for the theme table, keyed by code, with the theme fields inherited from
 * ThemeBaseTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@DatabaseTable(tableName = "theme")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@ToString
public class ThemeTable extends ThemeBaseTable {
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /**
     * Sets only the key; name and body stay null though their columns are non-null, so set them
     * before storing.
     */
    public ThemeTable(String code) {
        this.code = code;
    }

    public ThemeTable(@NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
    }
}
