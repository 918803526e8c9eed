/*
 * A per-language theater-node row in theater_multi_lang, with a generated id and a unique pair of
 * code and multi_lang_code. The other fields are filled by TheaterBaseTable through super(data).
 * getTheaterTable turns a row into a single-language TheaterTable.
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
@DatabaseTable(tableName = "theater_multi_lang")
public class TheaterMultiLangTable extends TheaterBaseTable {
    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;
    /** 上映ノードコード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;
    /** 多言語コード  */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    /** コンストラクタ */
    public TheaterMultiLangTable() {

    }

    /** コンストラクタ */
    public TheaterMultiLangTable(String multiLangCode, RKZObjectData data) {
        // The superclass constructor runs first and reads data, so a null record fails there
        // before code and language are set.
        super(data);
        Objects.requireNonNull(data, "data");

        this.code = data.getCode();
        this.multi_lang_code = multiLangCode;
    }

    /**
     * Builds a new TheaterTable from code, name, multi_play_flg and sort_no only. id and
     * multi_lang_code are not carried over.
     */
    public TheaterTable getTheaterTable() {
        TheaterTable table = new TheaterTable();
        table.setCode(this.code);
        table.setName(this.name);
        table.setMulti_play_flg(this.multi_play_flg);
        table.setSort_no(this.sort_no);

        return table;
    }
}
