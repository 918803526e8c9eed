/*
 * Stores one author record per language in the author_multi_lang table. Each row has a generated
 * id, and the pair of code and multi_lang_code is unique. The constructor fills the shared columns
 * through the base class, then adds the code and the language. getAuthorTable turns a row into an
 * AuthorTable entity for the main author table, which is keyed by code alone.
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
@DatabaseTable(tableName = "author_multi_lang")
public class AuthorMultiLangTable extends AuthorBaseTable {

    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** 固有コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    /** 多言語コード */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    /**
     * コンストラクタ（ORM自動生成用）
     *
     */
    public AuthorMultiLangTable() {
        // Noop
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param multi_lang_code String
     * @param data RKZObjectData
     */
    public AuthorMultiLangTable(final String multi_lang_code, final RKZObjectData data) {
        // super(data) runs first and already rejects a null record, so the shared fields are
        // filled before code and language are set.
        super(data);
        Objects.requireNonNull(data, "data");
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * メインの作者テーブルに格納するエンティティを返す。
     *
     * @return mainAuthorTable
     */
    public AuthorTable getAuthorTable() {
        // Copies code and every shared field, including image_url, which has no column. id and
        // multi_lang_code are dropped, and image is the same array reference rather than a copy.
        final AuthorTable mainAuthorTable = new AuthorTable();
        mainAuthorTable.setCode(this.code);
        mainAuthorTable.setName(this.name);
        mainAuthorTable.setName_furi(this.name_furi);
        mainAuthorTable.setImage_url(this.image_url);
        mainAuthorTable.setImage(this.image);
        mainAuthorTable.setYear_of_birth(this.year_of_birth);
        mainAuthorTable.setYear_of_death(this.year_of_death);
        mainAuthorTable.setDescription(this.description);
        return mainAuthorTable;
    }

}
