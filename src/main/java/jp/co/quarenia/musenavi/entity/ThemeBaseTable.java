/*
 * Holds the theme columns shared by the theme and per-language theme tables, filling them from an
 * RKZObjectData record's name, sort number and named attributes. Subclasses add the key columns
 * and table names.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@Data
@NoArgsConstructor
@EqualsAndHashCode()
@ToString()
@SuppressWarnings("FieldMayBeFinal")
public class ThemeBaseTable {
    @DatabaseField(canBeNull = false)
    protected String name;

    @DatabaseField
    protected String description;

    @DatabaseField(canBeNull = false)
    protected String body;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    protected byte[] image;

    @DatabaseField
    protected String release_start;

    @DatabaseField
    protected String release_end;

    @DatabaseField
    protected Integer sort_no;

    protected String image_url;


    /**
     * Leaves image null; each attribute must be a String or null, as any other type makes the cast
     * throw ClassCastException.
     */
    public ThemeBaseTable(@NonNull RKZObjectData data) {
        this.name = data.getName();

        this.description = data.getAttributesValue("theme_description") != null ?
                (String)data.getAttributesValue("theme_description") : null;

        // Not null-checked, so a record without a body attribute yields a null that this column's
        // canBeNull=false forbids.
        this.body = (String)data.getAttributesValue("body");

        this.image_url = (String)data.getAttributesValue("image_url") != null ?
                (String)data.getAttributesValue("image_url") : null;

        this.release_start = (String)data.getAttributesValue("release_start") != null ?
                (String)data.getAttributesValue("release_start") : null;

        this.release_end = (String)data.getAttributesValue("release_end") != null ?
                (String)data.getAttributesValue("release_end") : null;

        this.sort_no = data.getSortNo();
    }
}
