/*
 * ORMLite entity for group_spot, keyed by its own code. Besides a name and sort order it stores
 * three optional string references, exhibit, spot and group, taken from the record's attributes.
 * It doesn't extend GroupBaseTable, so it declares name and sort_no itself.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NonNull;

/** グループスポット */
@Data
@DatabaseTable(tableName = "group_spot")
public class GroupSpotTable {
    /** グループコード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** グループ名 */
    @DatabaseField(canBeNull=false)
    private String name;

    /** 解説コード */
    @DatabaseField
    private String exhibit;

    /** スポットコード */
    @DatabaseField
    private String spot;

    /** グループへのコード */
    @DatabaseField
    private String group;

    /** ソート順 */
    @DatabaseField(canBeNull = false)
    private Integer sort_no;

    public GroupSpotTable() {}
    public GroupSpotTable(String code) {
        this.code = code;
    }
    public GroupSpotTable(@NonNull RKZObjectData data) {
        code = data.getCode();
        name = data.getName();
        // getAttributesValue is called twice; a missing attribute stays null, and a value that
        // isn't a String throws ClassCastException.
        exhibit = (data.getAttributesValue("exhibit") != null) ? (String) data.getAttributesValue("exhibit") : null;
        spot = (data.getAttributesValue("spot") != null) ? (String) data.getAttributesValue("spot") : null;
        group = (data.getAttributesValue("group") != null) ? (String) data.getAttributesValue("group") : null;
        // sort_no is canBeNull=false, so a record without a sort number can't be stored.
        sort_no = data.getSortNo();
    }
}
