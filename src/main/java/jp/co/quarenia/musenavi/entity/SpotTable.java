/*
 * Maps a record to a row of the spot table keyed by its code. The shared spot columns are filled
 * by the parent constructor from the same record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "spot")
public class SpotTable extends SpotBaseTable {

    @DatabaseField(canBeNull = false, id = true)
    private String code;

    public SpotTable(String code) {
        this.code = code;
    }

    public SpotTable(@NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
    }

}
