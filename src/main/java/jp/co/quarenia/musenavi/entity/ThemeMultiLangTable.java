/*
 * Stores one language version of a theme per row, tagged with a language code, and converts a row
 * into a ThemeTable carrying the same theme fields.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.ToString;

@DatabaseTable(tableName = "theme_multi_lang")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
@ToString
public class ThemeMultiLangTable extends ThemeBaseTable {
    /**
     * Database-generated surrogate key; uniqueness of a theme per language comes from the code and
     * multi_lang_code pair below.
     */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /**
     * uniqueCombo on this and multi_lang_code makes the pair unique, so the same code may appear
     * once per language code.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;

    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;


    public ThemeMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * Copies code and the shared fields into a new ThemeTable; id and multi_lang_code are dropped,
     * and the image array is shared, not copied.
     */
    public ThemeTable getThemeTable() {
        ThemeTable record = new ThemeTable();
        record.setCode(this.code);
        record.setName(this.name);
        record.setDescription(this.description);
        record.setBody(this.body);
        record.setImage(this.image);
        record.setRelease_start(this.release_start);
        record.setRelease_end(this.release_end);
        record.setSort_no(this.sort_no);
        record.setImage_url(this.image_url);
        return record;
    }
}
