/*
 * Stores one language's copy of a position under a generated id. Together, code and
 * multi_lang_code form a unique pair, so a position has at most one row per language.
 * getPositionTable copies a row back into a plain PositionTable.
 */
package jp.co.quarenia.musenavi.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jp.co.quarenia.android.baasatrakuza.model.RKZObjectData;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * 位置情報多言語テーブル
 */
@DatabaseTable(tableName = "position_multi_lang")
@Data
@NoArgsConstructor
@EqualsAndHashCode(callSuper=false)
public class PositionMultiLangTable extends PositionBaseTable {
    public PositionMultiLangTable(String multi_lang_code, @NonNull RKZObjectData data) {
        super(data);
        // The code comes from the record and the language from the caller; id stays null until
        // ORMLite generates it.
        this.code = data.getCode();
        this.multi_lang_code = multi_lang_code;
    }

    /** ID [PK] */
    @DatabaseField(generatedId = true, canBeNull = false)
    protected Integer id;

    /** 位置情報コード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String code;

    /** 言語コード */
    @DatabaseField(uniqueCombo = true, canBeNull = false)
    protected String multi_lang_code;

    /**
     * 位置情報テーブルを取り出す
     * @return テーブル
     */
    public PositionTable getPositionTable() {
        // Copies code and every inherited column but drops id and multi_lang_code, so the result
        // is keyed by code alone.
        PositionTable ret = new PositionTable();
        ret.setCode(code);
        ret.setName(name);
        ret.setAddress(address);
        ret.setPosition(position);
        ret.setLocal_map_id(local_map_id);
        ret.setX_coordinate(x_coordinate);
        ret.setY_coordinate(y_coordinate);
        ret.setTap_height(tap_height);
        ret.setTap_width(tap_width);
        return ret;
    }
}
