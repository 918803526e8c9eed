/*
 * Main author entity stored in the author table, where code is the primary key. The constructors
 * give an empty row for ORMLite, a row with only the code set, or a row filled from an
 * RKZObjectData record through the base class.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
@DatabaseTable(tableName = "author")
public class AuthorTable extends AuthorBaseTable {

    /** 固有コード */
    @DatabaseField(id = true, canBeNull = false)
    protected String code;

    /**
     * コンストラクタ（ORM自動生成用）
     *
     */
    public AuthorTable() {
        // Noop
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param code String
     */
    public AuthorTable(final String code) {
        // Only the key is set; every shared author field stays null.
        this.code = code;
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param data RKZObjectData
     */
    public AuthorTable(final RKZObjectData data) {
        // The base constructor fills the shared fields and rejects null before the code is read.
        super(data);
        Objects.requireNonNull(data, "data");
        this.code = data.getCode();
    }

}
