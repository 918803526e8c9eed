/*
 * ORMLite entity for the group table, keyed by group code, with name and sort order from
 * GroupBaseTable. The same primary key is produced by GroupMultiLangTable.getGroupTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** グループ */
@Data
@EqualsAndHashCode(callSuper=false)
@DatabaseTable(tableName = "group")
public class GroupTable extends GroupBaseTable {

    /** グループコード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    public GroupTable() {}
    public GroupTable(String code) {
        this.code = code;
    }
    /**
     * The base fields come from the record first, then the key is set from its code.
     */
    public GroupTable(@NonNull RKZObjectData data) {
        super(data);
        code = data.getCode();
    }
}
