/*
 * Holds the fields that schedule rows share: name, the referenced theater node and content, start
 * and end times, spot, and sort key. It reads them from an RKZObjectData record. References and
 * times are kept as the strings given in the attributes. TheaterScheduleTable and
 * TheaterScheduleMultiLangTable extend it and add their own keys.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;

@Data
public class TheaterScheduleBaseTable {

    /** 上映スケジュール名 */
    @DatabaseField(canBeNull = false)
    protected String name;
    /** 上映ノード */
    @DatabaseField
    protected String theater;
    /** 上映コンテンツ */
    @DatabaseField
    protected String theater_contents;
    /** 上映開始時刻 */
    @DatabaseField
    protected String theater_start_time;
    /** 上映終了時刻 */
    @DatabaseField
    protected String theater_end_time;
    /** スポット */
    @DatabaseField
    protected String spot;
    /** ソートキー */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /**
     * ORMLite needs a no-argument constructor to create instances when it reads rows.
     */
    public TheaterScheduleBaseTable() {

    }

    /** コンストラクタ */
    public TheaterScheduleBaseTable(RKZObjectData data) {
        // Throws NullPointerException with the message "data" before any attribute is read.
        Objects.requireNonNull(data, "data");

        this.name = data.getName();
        // attributes
        this.theater = (data.getAttributesValue("theater") != null) ? (String)data.getAttributesValue("theater") : null;
        // A missing attribute gives null. A present attribute that is not a String makes the cast
        // throw ClassCastException.
        this.theater_contents = (data.getAttributesValue("theater_contents") != null) ? (String)data.getAttributesValue("theater_contents") : null;
        // The attribute keys differ from the field names here: sche_start_time fills
        // theater_start_time, and sche_end_time fills theater_end_time.
        this.theater_start_time = (data.getAttributesValue("sche_start_time") != null) ? (String)data.getAttributesValue("sche_start_time") : null;
        this.theater_end_time = (data.getAttributesValue("sche_end_time") != null) ? (String)data.getAttributesValue("sche_end_time") : null;
        this.spot = (data.getAttributesValue("spot") != null) ? (String)data.getAttributesValue("spot") : null;
        this.sort_no = data.getSortNo();
    }
}
