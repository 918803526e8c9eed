/*
 * A single-language schedule row in theater_schedule, with code as its primary key. It can be
 * built from an RKZObjectData record, from a code alone, or through
 * TheaterScheduleMultiLangTable.getTheaterScheduleTable.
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
@DatabaseTable(tableName = "theater_schedule")
public class TheaterScheduleTable extends TheaterScheduleBaseTable {
    /** 上映スケジュールコード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /**
     * ORMLite uses this constructor when it reads rows.
     */
    public TheaterScheduleTable() {

    }

    /**
     * Only the key is set. name and sort_no are declared not null, but they stay null here.
     */
    public TheaterScheduleTable(String code) {
        this.code = code;
    }

    /** コンストラクタ */
    public TheaterScheduleTable(RKZObjectData data) {
        super(data);
        Objects.requireNonNull(data, "data");

        // The key comes from the record's own code, not from its attributes.
        this.code = data.getCode();
    }
}
