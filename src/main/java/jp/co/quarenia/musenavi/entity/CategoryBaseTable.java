/*
 * Holds the category columns that other category tables share, mapped by ORMLite and given
 * accessors by Lombok. The record constructor copies the name and sort order directly. It parses
 * map_guide_flg and hearing_limit from strings, using null when they are missing or not numeric,
 * and copies the string attributes through casts. image_url has no column, and image is never set
 * here.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;

@Data
public class CategoryBaseTable {

    /** 名称 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** タイトル */
    @DatabaseField
    protected String title;

    /** 説明 */
    @DatabaseField
    protected String description;

    /** 画像 */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /** マップ案内フラグ */
    @DatabaseField
    protected Integer map_guide_flg;

    /** スポットID */
    @DatabaseField
    protected String spot_id;

    /** image_url */
    protected String image_url;

    /** 表示順 */
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    /** 聴取不可回数 */
    @DatabaseField
    protected Integer hearing_limit;

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     */
    public CategoryBaseTable() {
        // Noop
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param data RKZObjectData
     */
    public CategoryBaseTable(final RKZObjectData data) {
        Objects.requireNonNull(data, "data");
        this.name = data.getName();
        try {
            // A null or non-numeric string throws NumberFormatException and yields null, for
            // example "1" gives 1 and "" gives null. A non-String value throws ClassCastException,
            // which is not caught.
            this.map_guide_flg = new Integer((String) data.getAttributesValue("map_guide_flg"));
        } catch (NumberFormatException e) {
            this.map_guide_flg = null;
        }
        this.spot_id = (data.getAttributesValue("spot_id") != null) ? (String) data.getAttributesValue("spot_id") : null;
        this.image_url = (data.getAttributesValue("image_url") != null) ? (String) data.getAttributesValue("image_url") : null;
        // sort_no is a not-null column, so the value from getSortNo must be present before the row
        // is stored.
        this.sort_no = data.getSortNo();
        try {
            // Parsed the same way as map_guide_flg: a missing or non-numeric value leaves null
            // rather than zero.
            this.hearing_limit = new Integer((String) data.getAttributesValue("hearing_limit"));
        } catch (NumberFormatException e) {
            this.hearing_limit = null;
        }
        // As with the other String attributes, the null check is the same as a plain cast, and a
        // value that is not a String throws.
        this.title = (data.getAttributesValue("title") != null) ? (String) data.getAttributesValue("title") : null;
        this.description = (data.getAttributesValue("description") != null) ? (String) data.getAttributesValue("description") : null;
    }

}
