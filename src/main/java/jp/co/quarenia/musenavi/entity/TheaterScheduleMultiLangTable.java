/*
 * A per-language schedule row in theater_schedule_multi_lang, with a generated id and a unique
 * pair of code and multi_lang_code. The schedule fields are filled by the base constructor.
 * getTheaterScheduleTable turns a row into the single-language TheaterScheduleTable.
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
@DatabaseTable(tableName = "theater_schedule_multi_lang")
public class TheaterScheduleMultiLangTable extends TheaterScheduleBaseTable {
    /** ID */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;
    /** 上映スケジュールコード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;
    /** 多言語コード  */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    /** コンストラクタ */
    public TheaterScheduleMultiLangTable() {

    }

    /** コンストラクタ */
    public TheaterScheduleMultiLangTable(String multiLangCode, RKZObjectData data) {
        super(data);
        Objects.requireNonNull(data, "data");

        // The schedule code comes from the record, and the language code from the caller.
        this.code = data.getCode();
        this.multi_lang_code = multiLangCode;
    }

    /**
     * Copies code and all seven base fields into a new TheaterScheduleTable, so the two forms hold
     * the same schedule data. id and multi_lang_code are dropped, because the target is keyed by
     * code alone.
     */
    public TheaterScheduleTable getTheaterScheduleTable() {
        TheaterScheduleTable table = new TheaterScheduleTable();
        table.setCode(this.code);
        table.setName(this.name);
        table.setSpot(this.spot);
        table.setTheater(this.theater);
        table.setTheater_contents(this.theater_contents);
        table.setTheater_start_time(this.theater_start_time);
        table.setTheater_end_time(this.theater_end_time);
        table.setSort_no(this.sort_no);

        return table;
    }
}
