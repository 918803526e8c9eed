/*
 * A per-language theater-content row in theater_contents_multi_lang, with a generated id and a
 * unique pair of code and multi_lang_code. Shared fields come from the base constructor.
 * getTheaterContentsTable turns a row into the single-language TheaterContentsTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "theater_contents_multi_lang")
public class TheaterContentsMultiLangTable extends TheaterContentsBaseTable {
    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;
    /** 上映コンテンツコード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;
    /** 多言語コード  */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    /** コンストラクタ */
    public TheaterContentsMultiLangTable() {

    }

    /** コンストラクタ */
    public TheaterContentsMultiLangTable(String multiLangCode, RKZObjectData data) {
        super(data);
        Objects.requireNonNull(data, "data");

        // The content code comes from the record, but the language code comes from the caller,
        // because the record does not provide it here.
        this.code = data.getCode();
        this.multi_lang_code = multiLangCode;
    }

    /**
     * Copies code and every shared field into a new TheaterContentsTable, dropping id and
     * multi_lang_code.
     */
    public TheaterContentsTable getTheaterContentsTable() {
        TheaterContentsTable table = new TheaterContentsTable();
        table.setCode(this.code);
        table.setName(this.name);
        // This assigns the field directly instead of calling setVoice_file(Context, ...), which
        // would encrypt again under a new key. The array is shared between both objects, not
        // copied.
        table.voice_file = this.voice_file;
        table.setVoice_file_path(this.voice_file_path);
        table.setVoice_file_url(this.voice_file_url);
        table.setSort_no(this.sort_no);

        return table;
    }
}
