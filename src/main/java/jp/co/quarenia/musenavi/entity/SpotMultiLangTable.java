/*
 * Stores one spot row per language code in spot_multi_lang, with a generated integer id and the
 * shared spot columns from its parent. getSpotTable copies those columns back into a plain spot
 * entity.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper = false)
@DatabaseTable(tableName = "spot_multi_lang")
public class SpotMultiLangTable extends SpotBaseTable {

    @DatabaseField(canBeNull = false, generatedId = true)
    protected Integer id;
    /**
     * Together with multi_lang_code this forms a unique pair, so each spot code has at most one
     * row per language code.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String code;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    protected String multi_lang_code;

    public SpotMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /**
     * The id and multi_lang_code are not copied, so the result is keyed only by code.
     */
    public SpotTable getSpotTable() {
        SpotTable table = new SpotTable();
        table.setCode(this.code);
        table.setExhibit_id(this.exhibit_id);
        table.setPosition_id(this.position_id);
        table.setBeacon(this.beacon);
        table.setBeacon_range_for_android(this.beacon_range_for_android);
        table.setGps_range(this.gps_range);
        table.setRoute_forced_flg(this.route_forced_flg);
        return table;
    }
}
