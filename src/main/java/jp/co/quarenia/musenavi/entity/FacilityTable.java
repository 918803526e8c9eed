/*
 * ORMLite entity for the facility table, keyed by facility code, with the remaining facility
 * columns inherited from FacilityBaseTable. Its constructors build an empty instance for ORMLite,
 * an instance with only the key set, or a full row from an RKZObjectData record.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** 施設 */
@Data
@EqualsAndHashCode(callSuper=false)
@DatabaseTable(tableName = "facility")
public class FacilityTable extends FacilityBaseTable {
    /** 施設コード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    public FacilityTable() {}
    public FacilityTable(String code) {
        this.code = code;
    }
    /**
     * Inherited fields come from super(data), and the key is taken from the record's code.
     */
    public FacilityTable(@NonNull RKZObjectData data) {
        super(data);
        code = data.getCode();
    }

}
