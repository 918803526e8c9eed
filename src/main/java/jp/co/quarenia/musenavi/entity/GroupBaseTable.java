/*
 * Holds the group name and sort order shared by GroupTable and GroupMultiLangTable. It has no
 * @DatabaseTable, so its annotated fields become columns in each subclass's table.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** グループ　共通項目 */
@Data
@EqualsAndHashCode
public class GroupBaseTable {

    /** グループ名 */
    @DatabaseField(canBeNull=false)
    protected String name;

    /** ソート順 */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    public GroupBaseTable() {}
    /**
     * Both columns are canBeNull=false, so a record with no name or sort number can't be stored.
     */
    public GroupBaseTable(@NonNull RKZObjectData data) {
        name = data.getName();
        sort_no = data.getSortNo();
    }
}
