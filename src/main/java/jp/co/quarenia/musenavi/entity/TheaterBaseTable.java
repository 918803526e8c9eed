/*
 * Defines non-null name, multi_play_flg and sort_no columns without a table of its own. They are
 * filled from a record's name, its sort number and one attribute.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
public class TheaterBaseTable {

    @DatabaseField(canBeNull = false)
    protected String name;
    @DatabaseField(canBeNull = false)
    protected Integer multi_play_flg;
    @DatabaseField(canBeNull = false)
    protected Integer sort_no;

    public TheaterBaseTable(@NonNull RKZObjectData data) {
        this.name = data.getName();
        this.sort_no = data.getSortNo();
        try {
            // An absent or non-numeric attribute makes valueOf throw NumberFormatException, so 0
            // is stored and the column stays non-null: "1" gives 1, and "on" gives 0.
            this.multi_play_flg = Integer.valueOf((String) data.getAttributesValue("multi_play_flg"));
        } catch (NumberFormatException exception) {
            this.multi_play_flg = 0;
        }
    }
}
