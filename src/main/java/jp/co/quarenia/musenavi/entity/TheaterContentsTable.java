/*
 * A single-language theater-content row in theater_contents, with code as its primary key. It can
 * be built from an RKZObjectData record, from a code alone, or through
 * TheaterContentsMultiLangTable.getTheaterContentsTable.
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
@DatabaseTable(tableName = "theater_contents")
public class TheaterContentsTable extends TheaterContentsBaseTable {
    /** 上映コンテンツコード */
    @DatabaseField(id = true, canBeNull = false)
    private String code;

    /** コンストラクタ */
    public TheaterContentsTable() {

    }

    /** コンストラクタ */
    public TheaterContentsTable(String code) {
        // Only the key is set. name and sort_no are declared not null, but they stay null here.
        this.code = code;
    }

    /** コンストラクタ */
    public TheaterContentsTable(RKZObjectData data) {
        super(data);
        Objects.requireNonNull(data, "data");

        // The key comes from the record's own code, not from its attributes.
        this.code = data.getCode();
    }
}
