/*
 * ORMLite entity for group_multi_lang, holding one row for each group code and language code with
 * a generated id. It shares name and sort_no with GroupBaseTable. getGroupTable turns a row into a
 * GroupTable keyed by the same group code.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NonNull;

/** グループ 国際化 */
@Data
@EqualsAndHashCode(callSuper=false)
@DatabaseTable(tableName = "group_multi_lang")
public class GroupMultiLangTable extends GroupBaseTable {

    /** id, 自動採番 */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** グループコード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    /** 国際化コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    public GroupMultiLangTable() {}
    /**
     * Same order as the facility variant: the base fields come from the record, then the code,
     * then the language code given by the caller.
     */
    public GroupMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /** 分解国際化テーブルから標準グループテーブルに統合 */
    public GroupTable getGroupTable() {
        // Only code, name and sort_no are copied; id and multi_lang_code are left out.
        GroupTable rtn = new GroupTable();
        rtn.setCode(code);              // グループコード
        rtn.setName(this.name);         // グループ名
        rtn.setSort_no(this.sort_no);   // ソート順
        return rtn;
    }
}
