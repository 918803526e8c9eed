/*
 * ORMLite entity for the theater table, keyed by a code given directly or read from a fetched
 * RKZObjectData record.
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

@DatabaseTable(tableName = "theater")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@ToString
public class TheaterTable extends TheaterBaseTable {
    /**
     * Primary key; equality ignores inherited fields (callSuper=false), so records with the same
     * code compare equal.
     */
    @DatabaseField(id = true, canBeNull = false)
    private String code;


    public TheaterTable(String code) {
        this.code = code;
    }

    public TheaterTable(@NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();

    }
}
