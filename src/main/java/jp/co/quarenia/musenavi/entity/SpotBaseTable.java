/*
 * Holds the spot columns shared by the spot and per-language spot tables, which extend it and add
 * their own keys. The record constructor reads each column from the record's string attributes.
 * Whenever an attribute is absent or not a number, it uses a fixed fallback value instead.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class SpotBaseTable {

    @DatabaseField
    protected String exhibit_id;
    @DatabaseField
    protected String position_id;
    @DatabaseField
    protected String beacon;
    @DatabaseField(canBeNull = false)
    protected Integer beacon_range_for_android;
    @DatabaseField
    protected Integer gps_range;
    @DatabaseField
    protected Integer route_forced_flg;

    public SpotBaseTable(@NonNull RKZObjectData data) {
        this.exhibit_id = data.getAttributesValue("exhibit_id") != null ? (String) data.getAttributesValue("exhibit_id") : null;
        this.position_id = data.getAttributesValue("position_id") != null ? (String) data.getAttributesValue("position_id") : null;
        this.beacon = data.getAttributesValue("beacon") != null ? (String) data.getAttributesValue("beacon") : null;
        // Records may carry this key capitalised as Beacon, so that spelling is tried when the
        // lowercase one gives null.
        if (this.beacon == null) {
            this.beacon = data.getAttributesValue("Beacon") != null ? (String) data.getAttributesValue("Beacon") : null;
        }
        try {
            // The column is non-null, so absent or non-numeric text stores -999 instead: "5" gives
            // 5, and "far" gives -999.
            this.beacon_range_for_android = data.getAttributesValue("beacon_range_for_android") != null ? Integer.parseInt((String) data.getAttributesValue("beacon_range_for_android")) : -999;
        } catch (NumberFormatException exception) {
            this.beacon_range_for_android = -999;
        }
        try {
            this.gps_range = data.getAttributesValue("gps_range") != null ? Integer.parseInt((String) data.getAttributesValue("gps_range")) : null;
        } catch (NumberFormatException exception) {
            this.gps_range = null;
        }
        try {
            // Unlike gps_range, there is no null check here. A missing attribute makes the parse
            // throw NumberFormatException, which also yields null.
            this.route_forced_flg = new Integer((String) data.getAttributesValue("route_forced_flg"));
        } catch (NumberFormatException exception) {
            this.route_forced_flg = null;
        }
    }

}
