/*
 * Holds the author columns that both author tables share, mapped by ORMLite through the
 * DatabaseField annotations and given accessors by Lombok. The second constructor fills them from
 * an RKZObjectData record. image_url is read from the record but has no DatabaseField, so it is
 * not stored. The constructor never sets image, so it stays null.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.Objects;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;

@Data
public class AuthorBaseTable {

    /** 作者名 */
    @DatabaseField(canBeNull = false)
    protected String name;

    /** フリガナ */
    @DatabaseField
    protected String name_furi;

    /** 作者写真 */
    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    /** 生年 */
    @DatabaseField
    protected Integer year_of_birth;

    /** 没年 */
    @DatabaseField
    protected Integer year_of_death;

    /** 説明 */
    @DatabaseField
    protected String description;

    /** image_url */
    protected String image_url;

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     */
    public AuthorBaseTable() {
        // Noop
    }

    /**
     * コンストラクタ（エンティティ内部保持用）
     *
     * @param data RKZObjectData
     */
    public AuthorBaseTable(final RKZObjectData data) {
        // A null record fails here with a NullPointerException whose message is "data".
        Objects.requireNonNull(data, "data");
        this.name = data.getName();
        // The null check does not change the result, because casting null gives null. A value that
        // is not a String throws ClassCastException.
        this.name_furi = (data.getAttributesValue("name_furi") != null) ? (String) data.getAttributesValue("name_furi") : null;
        this.image_url = (data.getAttributesValue("image_url") != null) ? (String) data.getAttributesValue("image_url") : null;
        try {
            // new Integer(String) throws NumberFormatException for null too, so a missing or
            // non-numeric year becomes null; for example "1850" gives 1850 and "unknown" gives
            // null. A non-String value throws ClassCastException, which is not caught.
            this.year_of_birth = new Integer((String) data.getAttributesValue("year_of_birth"));
        } catch (NumberFormatException e) {
            this.year_of_birth = null;
        }
        try {
            this.year_of_death = new Integer((String) data.getAttributesValue("year_of_death"));
        } catch (NumberFormatException e) {
            this.year_of_death = null;
        }
        this.description = (data.getAttributesValue("description") != null) ? (String) data.getAttributesValue("description") : null;
    }

}
