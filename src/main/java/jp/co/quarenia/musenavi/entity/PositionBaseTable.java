/*
 * Holds the position columns that PositionTable and PositionMultiLangTable share, with no table of
 * its own, filled from a server record. It takes the name, an address combined from four parts,
 * the map position and map id, and four optional integers parsed from string attributes.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import jp.co.quarenia.musenavi.util.StringUtil;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 位置情報ベーステーブル
 */
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
public class PositionBaseTable {
    public PositionBaseTable(@NonNull RKZObjectData data) {
        this.name = data.getName();
        // The zip code, state name and two address lines go to StringUtil.setAddress, and its
        // result is stored in the single non-null address column.
        this.address = StringUtil.setAddress((String) data.getAttributesValue("zip_cd"),
                (String) data.getAttributesValue("state_cd_name"),
                (String) data.getAttributesValue("address1"),
                (String) data.getAttributesValue("address2"));
        this.position = (String) data.getAttributesValue("position");
        this.local_map_id = (String) data.getAttributesValue("local_map_id");

        // Each numeric attribute is parsed in its own try, so one bad value nulls only that field.
        // For example, "120" gives 120, while "abc" or a null string throws NumberFormatException
        // and leaves the field null.
        try {
            this.x_coordinate = new Integer((String) data.getAttributesValue("x_coordinate"));
        } catch (NumberFormatException e) {
            this.x_coordinate = null;
        }

        try {
            this.y_coordinate = new Integer((String) data.getAttributesValue("y_coordinate"));
        } catch (NumberFormatException e) {
            this.y_coordinate = null;
        }

        try {
            // The tap size uses the same parse-or-null rule as the coordinates.
            this.tap_height = new Integer((String) data.getAttributesValue("tap_height"));
        } catch (NumberFormatException e) {
            this.tap_height = null;
        }

        try {
            this.tap_width = new Integer((String) data.getAttributesValue("tap_width"));
        } catch (NumberFormatException e) {
            this.tap_width = null;
        }
    }

    /** 名前 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** 住所 */
    @DatabaseField(canBeNull = false)
    protected String address;

    /** 位置 */
    @DatabaseField
    protected String position;

    /** 地図ID */
    @DatabaseField
    protected String local_map_id;

    /** Ｘ座標 */
    @DatabaseField
    protected Integer x_coordinate;

    /** Ｙ座標 */
    @DatabaseField
    protected Integer y_coordinate;

    /** タップ高さ */
    @DatabaseField
    protected Integer tap_height;

    /** タップ幅 */
    @DatabaseField
    protected Integer tap_width;
}
